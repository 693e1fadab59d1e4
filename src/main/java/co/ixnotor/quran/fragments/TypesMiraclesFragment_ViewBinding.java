/*
 * Sets TypesMiraclesFragment's recyclerView from the inflated layout, failing with the field name
 * if the view is missing or of another type. It nulls the field on unbind, which throws if called
 * a second time.
 */
package co.ixnotor.quran.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class TypesMiraclesFragment_ViewBinding implements Unbinder {
  private TypesMiraclesFragment target;

  public TypesMiraclesFragment_ViewBinding(TypesMiraclesFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.miracles_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TypesMiraclesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
