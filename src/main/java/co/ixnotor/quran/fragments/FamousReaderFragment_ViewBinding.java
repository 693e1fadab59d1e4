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
import butterknife.a.b;

import co.ixnotor.quran.R;

public class FamousReaderFragment_ViewBinding implements Unbinder {
  private FamousReaderFragment target;

  public FamousReaderFragment_ViewBinding(FamousReaderFragment target, View source) {
    this.target = target;

    target.toolbar = b.a(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabs = b.a(source, R.id.fragment_tabs, "field 'tabs'", TabLayout.class);
    target.pager = b.a(source, R.id.famous_reader_viewpager, "field 'pager'", ViewPager.class);
    target.bottomSheetLayout = b.a(source, R.id.bottom_sheet, "field 'bottomSheetLayout'", ConstraintLayout.class);
    target.playerPlay = b.a(source, R.id.iv_player_play, "field 'playerPlay'", ImageView.class);
    target.playerTitle = b.a(source, R.id.tv_player_title, "field 'playerTitle'", TextView.class);
    target.playerStartTime = b.a(source, R.id.tv_player_start_time, "field 'playerStartTime'", TextView.class);
    target.playerEndTime = b.a(source, R.id.tv_player_end_time, "field 'playerEndTime'", TextView.class);
    target.playerSeekBar = b.a(source, R.id.sb_player_progress, "field 'playerSeekBar'", SeekBar.class);
  }

  /**
   * Clears the fields so the views are no longer referenced. This may run only once, and a second
   * call throws.
   */
  @Override
  public void a() {
    FamousReaderFragment target = this.target;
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
