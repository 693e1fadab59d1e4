/*
 * Looks up StepTwoFragment's progress donut, two text views and download button in an inflated
 * view, and sends debounced button clicks to the fragment's downloadFiles(). The constructor
 * throws if a required id is missing or has the wrong type. unbind() clears the fragment's fields
 * and the click listener, and may run only once.
 */
package co.ixnotor.quran.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

import com.github.lzyzsd.circleprogress.DonutProgress;

public class StepTwoFragment_ViewBinding implements Unbinder {
  private StepTwoFragment target;

  /**
   * The button view is kept here so that unbind() can remove its listener after the fragment's
   * field has been set to null.
   */
  private View downloadView;

  public StepTwoFragment_ViewBinding(final StepTwoFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_startup, "field 'progressBar'", DonutProgress.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_startup_download, "field 'download' and method 'downloadFiles'");
    target.download = Utils.castView(view, R.id.bt_startup_download, "field 'download'", Button.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.downloadFiles();
      }
    });
    target.percentage = Utils.findRequiredViewAsType(source, R.id.tv_percentage, "field 'percentage'", TextView.class);
  }

  @Override
  public void unbind() {
    StepTwoFragment target = this.target;
    // A second unbind() call throws here because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.downloading = null;
    target.download = null;
    target.percentage = null;

    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
