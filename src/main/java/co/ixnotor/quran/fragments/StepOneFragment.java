/*
 * Runs one step of a stepper flow that downloads the required data files before the user may
 * continue. The download button checks for a network and starts DataDownloaderService with the
 * action "download-broadcast1". The service reports progress, completion or failure on that same
 * action through local broadcasts, which update the progress views while the fragment is resumed.
 * verifyStep lets the stepper advance only after a completion broadcast has set downloadComplete.
 */
package co.ixnotor.quran.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.ixnotor.quran.R;
import co.ixnotor.quran.managers.DataDownloaderService;
import co.ixnotor.quran.util.AppUtils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.Locale;

public class StepOneFragment extends Fragment implements Step {
    private LocalBroadcastManager broadcastManager;

    @BindView(R.id.tv_percentage)
    TextView percentage;

    @BindView(R.id.tv_downloading)
    TextView downloading;

    @BindView(R.id.progress_download)
    DonutProgress progressBar;


    @BindView(R.id.btn_download_db_file)
    Button download;

    private IntentFilter intentFilter;

    /**
     * Set only by a completion broadcast; verifyStep reads it to decide whether the step passes.
     */
    private boolean downloadComplete;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("download-broadcast1")) {
                    // Status 0 is progress, 1 completion and 2 failure; a missing status counts as
                    // progress with 0 percent.
                    switch (intent.getIntExtra("download-status-broadcast", 0)) {
                        case 0:
                            // For 42 percent the label reads "42%"; Locale.US keeps the digits
                            // ASCII.
                            percentage.setText(String.format(Locale.US, "%d%s", intent.getIntExtra
                                    ("download-percentage ", 0), "%"));
                            progressBar.setProgress((intent.getIntExtra("download-percentage ", 0)));
                            break;

                        case 1:
                            downloadComplete = true;
                            progressBar.setVisibility(View.GONE);
                            percentage.setVisibility(View.GONE);
                            download.setVisibility(View.GONE);
                            downloading.setText(R.string.download_com);


                            break;

                        // On failure the download button is shown again, so the user can retry.
                        case 2:
                            Toast.makeText(getActivity(), R.string.error_download_failed, Toast
                                    .LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            percentage.setVisibility(View.GONE);
                            downloading.setVisibility(View.GONE);
                            download.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }

                }


            }
        }
    };


    @OnClick(R.id.btn_download_db_file)
    public void downloadFiles() {
        // Without a network only a message is shown, and the views stay as they were.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            percentage.setVisibility(View.VISIBLE);
            downloading.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);

            startDownloadService();

        }
    }

    private void startDownloadService() {

        Intent downloadIntent = new Intent(getActivity(), DataDownloaderService.class);
        // The action doubles as the broadcast action the receiver filters on, so the two strings
        // must match.
        downloadIntent.setAction("download-broadcast1");
        downloadIntent.putExtra("notification-title", "Required Files");
        downloadIntent.putExtra("file-name", getDownloadFileName());

        getActivity().startService(downloadIntent);

    }

    /**
     * Chooses an image set name from the longer screen side. For a 1080 by 1920 screen the side is
     * 1920, giving "width_1260"; for 720 by 1280 it is 1280, giving "width_1024"; for 480 by 800
     * it gives "width_800".
     */
    private String getDownloadFileName() {
        //  pick the image set matching the longer screen side
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width;

        if ( size.x > size.y)
            width = size.x;
        else
            width = size.y;

        String fineName;
        if (width <= 320)
            fineName = "width_320";

        else if (width > 320 && width <= 480)
            fineName = "width_480";

        else if (width > 480 && width <= 800)
            fineName = "width_800";

        else if (width > 800 && width <= 1280)
            fineName = "width_1024";

        else
            fineName = "width_1260";
        return fineName;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_step_one, container, false);
        ButterKnife.bind(this, view);
        // Created here because onResume registers the receiver with this manager and filter.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        intentFilter = new IntentFilter();
        intentFilter.addAction("download-broadcast1");

        return view;
    }

    @Override
    public VerificationError verifyStep() {
        // A null result lets the stepper move on; otherwise onError shows the message as a toast.
        if (downloadComplete) {
            return null;
        } else
            return new VerificationError("Please download the required file");
    }

    @Override
    public void onError(VerificationError error) {
        Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelected() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause(). While this is not registered, download
        // broadcasts are missed and the views do not update.
        broadcastManager.registerReceiver(downloadReceiver, intentFilter);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Must mirror the register call in onResume, so that each registration is removed.
        broadcastManager.unregisterReceiver(downloadReceiver);

    }
}
