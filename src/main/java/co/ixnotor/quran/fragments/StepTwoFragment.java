/*
 * A stepper step that starts an audio download through DataDownloaderService and shows its
 * progress from local broadcasts. The button runs downloadFiles(), which checks the network,
 * switches the views to progress mode and starts the service. The receiver is registered only
 * between onResume and onPause, and it updates the progress, completion or failure views.
 * verifyStep() opens MainActivity when no download was started or when the started download has
 * completed, and it returns null in every case.
 */
package co.ixnotor.quran.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.managers.DataDownloaderService;
import co.ixnotor.quran.util.AppUtils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.Locale;

public class StepTwoFragment extends Fragment implements Step {

  private LocalBroadcastManager broadcastManager;

  /**
   * The filter is built in onCreateView, which must run before onResume registers the receiver
   * with it.
   */
  private IntentFilter intentFilter;
  /**
   * Starts true and is cleared only when a download actually starts. Together with
   * downloadComplete it decides whether verifyStep() opens MainActivity.
   */
  private boolean downloadPending = true;
  /**
   * Only a status 1 broadcast sets this, and nothing resets it. A failure leaves both flags alone,
   * so after a failed download verifyStep() opens nothing until a retry completes.
   */
  private boolean downloadComplete;

  @BindView(R.id.pb_startup)
  DonutProgress progressBar;

  @BindView(R.id.downloading)
  TextView downloading;

  @BindView(R.id.bt_startup_download)
  Button download;

  @BindView(R.id.tv_percentage)
  TextView percentage;

  private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null && action.equals("download-broadcast2")) {
        // If the status extra is missing it defaults to 0 and is treated as progress. Status 1
        // means complete, 2 means failure, and any other value is ignored.
        int downloadStatus = intent.getIntExtra("download-status-broadcast", 0);
        switch (downloadStatus) {
        case 0:
          // The extra key is matched exactly as written, trailing space included. For example, a
          // value of 42 shows "42%" and sets the donut to 42, and a missing value shows "0%".
          percentage.setText(String.format(Locale.US, "%d%s",
              intent.getIntExtra("download-percentage ", 0), "%"));
          progressBar.setProgress(intent.getIntExtra("download-percentage ", 0));
          break;
        case 1:
          downloadComplete = true;
          progressBar.setVisibility(View.GONE);
          percentage.setVisibility(View.GONE);
          download.setVisibility(View.GONE);
          downloading.setText(R.string.download_com);
          break;
        case 2:
          Toast.makeText(getActivity(), R.string.error_download_failed, Toast.LENGTH_SHORT).show();
          progressBar.setVisibility(View.GONE);
          percentage.setVisibility(View.GONE);
          downloading.setVisibility(View.GONE);
          // On failure the progress views are hidden and the button is shown again so the user can
          // retry.
          download.setVisibility(View.VISIBLE);
          break;
        }
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_step_two, container, false);
    ButterKnife.bind(this, view);
    broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    intentFilter = new IntentFilter();
    intentFilter.addAction("download-broadcast2");
    return view;
  }

  @OnClick(R.id.bt_startup_download)
  public void downloadFiles() {
    // With no network only a toast is shown. downloadPending stays true, so verifyStep() still
    // opens MainActivity.
    if (AppUtils.isNetworkConnected(getActivity())) {
      progressBar.setVisibility(View.VISIBLE);
      percentage.setVisibility(View.VISIBLE);
      downloading.setVisibility(View.VISIBLE);
      download.setVisibility(View.GONE);
      downloadPending = false;
      startDownloadService();
    } else {
      Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onError(VerificationError error) {
  }

  @Override
  public VerificationError verifyStep() {
    if (downloadPending) {
      startActivity(new Intent(getActivity(), MainActivity.class));
    } else if (downloadComplete) {
      startActivity(new Intent(getActivity(), MainActivity.class));
    }
    // Returning null tells the stepper that verification passed, whatever the download state.
    return null;
  }

  @Override
  public void onSelected() {

  }

  private void startDownloadService() {
    Intent intent = new Intent(getActivity(), DataDownloaderService.class);
    // The action uses the same string the receiver filters on. The extras pass the notification
    // title, base path and file name to the service.
    intent.setAction("download-broadcast2");
    intent.putExtra("notification-title", "Audio Files");
    intent.putExtra("base-path", "audios/");
    intent.putExtra("file-name", "audios");
    getActivity().startService(intent);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The same receiver instance is passed here and in onPause(), so unregistering matches this
    // registration.
    broadcastManager.registerReceiver(downloadReceiver, intentFilter);
  }

  @Override
  public void onPause() {
    super.onPause();
    // While paused the receiver is not registered, so any progress or completion broadcast sent in
    // that time is never delivered to this fragment.
    broadcastManager.unregisterReceiver(downloadReceiver);
  }
}
