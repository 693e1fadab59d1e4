package co.ixnotor.quran.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b;

import co.ixnotor.quran.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

/**
 * Binds StepTwoFragment's four views by id and routes clicks on the download button to
 * target.downloadFiles().
 */
public class StepTwoFragment_ViewBinding implements Unbinder {
  private StepTwoFragment target;

  private View downloadView;

  public StepTwoFragment_ViewBinding(final StepTwoFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = b.a(source, R.id.pb_startup, "field 'progressBar'", DonutProgress.class);
    target.downloading = b.a(source, R.id.downloading, "field 'downloading'", TextView.class);
    // One lookup supplies both the download field and the click listener, so both always refer to
    // the same view.
    view = b.a(source, R.id.bt_startup_download, "field 'download' and method 'downloadFiles'");
    target.download = b.b(view, R.id.bt_startup_download, "field 'download'", Button.class);
    downloadView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.downloadFiles();
      }
    });
    target.percentage = b.a(source, R.id.tv_percentage, "field 'percentage'", TextView.class);
  }
}
