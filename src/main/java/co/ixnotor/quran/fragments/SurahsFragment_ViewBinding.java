/*
 * Looks up SurahsFragment's RecyclerView in the inflated view and throws if the id is missing or
 * has the wrong type. unbind() sets that field to null and throws if called a second time.
 */
package co.ixnotor.quran.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class SurahsFragment_ViewBinding implements Unbinder {
  private SurahsFragment target;

  public SurahsFragment_ViewBinding(SurahsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.quran_recyler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SurahsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
