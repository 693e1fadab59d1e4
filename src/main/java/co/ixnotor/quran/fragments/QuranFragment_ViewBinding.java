/*
 * Finds the toolbar and the pager in QuranFragment's layout by id, checks their types and assigns
 * them to the fragment's fields. unbind sets both back to null and drops the target.
 */
package co.ixnotor.quran.fragments;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class QuranFragment_ViewBinding implements Unbinder {
  private QuranFragment target;

  public QuranFragment_ViewBinding(QuranFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.quran_viewpager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    QuranFragment target = this.target;
    // A second unbind throws because the target is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.pager = null;
  }
}
