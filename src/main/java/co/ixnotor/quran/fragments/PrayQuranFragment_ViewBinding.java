/*
 * Connects PrayQuranFragment to the views of its inflated layout and later breaks those links. The
 * constructor looks up each list, toolbar and player view by id in the source view, checks its
 * type and stores it in the fragment's package-visible field. The quoted field name goes into the
 * error when a view is missing or of another type. unbind sets the same fields to null and drops
 * the target, so it works once per binding.
 */
package co.ixnotor.quran.fragments;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class PrayQuranFragment_ViewBinding implements Unbinder {
  private PrayQuranFragment target;

  public PrayQuranFragment_ViewBinding(PrayQuranFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.pray_quran_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheetLayout'", ConstraintLayout.class);
    target.playerPlay = Utils.findRequiredViewAsType(source, R.id.iv_player_play, "field 'playerPlay'", ImageView.class);
    target.playerTitle = Utils.findRequiredViewAsType(source, R.id.tv_player_title, "field 'playerTitle'", TextView.class);
    target.playerStartTime = Utils.findRequiredViewAsType(source, R.id.tv_player_start_time, "field 'playerStartTime'", TextView.class);
    target.playerEndTime = Utils.findRequiredViewAsType(source, R.id.tv_player_end_time, "field 'playerEndTime'", TextView.class);
    target.playerSeekBar = Utils.findRequiredViewAsType(source, R.id.sb_player_progress, "field 'playerSeekBar'", SeekBar.class);
  }

  @Override
  public void unbind() {
    PrayQuranFragment target = this.target;
    // A second call finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.bottomSheetLayout = null;
    target.playerPlay = null;
    target.playerTitle = null;
    target.playerStartTime = null;
    target.playerEndTime = null;
    target.playerSeekBar = null;
  }
}
