/*
 * Connects the fragment's view fields to the views of its layout. The constructor looks up each
 * view by id in the given root and assigns it to the matching field of the target, and
 * findRequiredViewAsType throws if a view is missing or has the wrong type. unbind sets every
 * field back to null and drops the target, and a second call to unbind throws
 * IllegalStateException.
 */
package co.ixnotor.quran.fragments;

import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class FamousReaderFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null check in unbind relies on this.
   */
  private FamousReaderFragment target;

  public FamousReaderFragment_ViewBinding(FamousReaderFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.fragment_tabs, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.famous_reader_viewpager, "field 'pager'", ViewPager.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetLayout'", ConstraintLayout.class);
    target.playerPlay = Utils.findRequiredViewAsType(source, R.id.iv_player_play, "field 'playerPlay'", ImageView.class);
    target.playerTitle = Utils.findRequiredViewAsType(source, R.id.tv_player_title, "field 'playerTitle'", TextView.class);
    target.playerStartTime = Utils.findRequiredViewAsType(source, R.id.tv_player_start_time, "field 'playerStartTime'", TextView.class);
    target.playerEndTime = Utils.findRequiredViewAsType(source, R.id.tv_player_end_time, "field 'playerEndTime'", TextView.class);
    target.playerSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_player_progress, "field 'playerSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    FamousReaderFragment target = this.target;
    // A second unbind fails loudly instead of clearing fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabs = null;
    target.pager = null;
    target.bottomSheetLayout = null;
    target.playerPlay = null;
    target.playerTitle = null;
    target.playerStartTime = null;
    target.playerEndTime = null;
    target.playerSeekBar = null;
  }
}
