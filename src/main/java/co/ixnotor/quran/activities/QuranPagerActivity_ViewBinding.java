/*
 * Binds the activity's views by resource id into its fields and forwards clicks to its handler
 * methods. The constructor looks up each required view, casts it to the field's type and attaches
 * a debouncing click listener where a handler exists. The reader icon and the player title both
 * open the reader menu. unbind reverses this: it clears every field and listener and then refuses
 * a second call.
 */
package co.ixnotor.quran.activities;

import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

/**
 * Keeps the clickable views so unbind can remove their listeners without looking them up again.
 */
public class QuranPagerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null afterwards marks the binding as already released.
   */
  private QuranPagerActivity target;

  private View viewReaders;

  private View viewPlayerTitle;

  private View viewPlayerPlay;

  private View viewPause;

  private View viewNext;

  private View viewPrevious;

  public QuranPagerActivity_ViewBinding(final QuranPagerActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view fails here with a message naming the field, instead of
    // causing a null field later.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_quran, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.iv_readers, "field 'reader' and method 'openReader'");
    target.reader = Utils.castView(view, R.id.iv_readers, "field 'reader'", ImageView.class);
    viewReaders = view;
    // The debouncing listener ignores repeat clicks until the main thread has handled the first
    // one, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openReader();
      }
    });
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.cl_download, "field 'bottomSheetLayout'", ConstraintLayout.class);
    // The title text opens the same reader menu as the icon next to it.
    view = Utils.findRequiredView(source, R.id.tv_player_title, "field 'readerTitle' and method 'openReader'");
    target.readerTitle = Utils.castView(view, R.id.tv_player_title, "field 'readerTitle'", TextView.class);
    viewPlayerTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openReader();
      }
    });
    // The play button calls the handler that both starts and stops playback.
    view = Utils.findRequiredView(source, R.id.iv_player_play, "field 'playerPlay' and method 'playStopPlayer'");
    target.playerPlay = Utils.castView(view, R.id.iv_player_play, "field 'playerPlay'", ImageView.class);
    viewPlayerPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playStopPlayer();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pause, "field 'pause' and method 'pause'");
    target.pause = Utils.castView(view, R.id.iv_pause, "field 'pause'", ImageView.class);
    viewPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pause();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'next' and method 'nextAyah'");
    target.next = Utils.castView(view, R.id.iv_next, "field 'next'", ImageView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextAyah();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_previous, "field 'previous' and method 'previousAyah'");
    target.previous = Utils.castView(view, R.id.iv_previous, "field 'previous'", ImageView.class);
    viewPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.previousAyah();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_quran_download, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    QuranPagerActivity target = this.target;
    // A second call throws instead of failing on the listeners that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.toolbar = null;
    target.reader = null;
    target.bottomSheetLayout = null;
    target.readerTitle = null;
    target.playerPlay = null;
    target.pause = null;
    target.next = null;
    target.previous = null;
    target.progressBar = null;
    // Removing the listeners drops the click objects' references to the activity once the views
    // are released.
    viewReaders.setOnClickListener(null);
    viewReaders = null;
    viewPlayerTitle.setOnClickListener(null);
    viewPlayerTitle = null;
    viewPlayerPlay.setOnClickListener(null);
    viewPlayerPlay = null;
    viewPause.setOnClickListener(null);
    viewPause = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPrevious.setOnClickListener(null);
    viewPrevious = null;
  }
}
