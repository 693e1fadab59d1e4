/*
 * Connects TypesMaqamatFragment's three bound fields to views in the inflated layout and clears
 * them on unbind. Each lookup is required and typed, so a missing id or a view of another type
 * fails at bind time with the field named.
 */
package co.ixnotor.quran.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class TypesMaqamatFragment_ViewBinding implements Unbinder {
  private TypesMaqamatFragment target;

  public TypesMaqamatFragment_ViewBinding(TypesMaqamatFragment target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.tv_maqam_description, "field 'description'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.maqamat_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.maqamatRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_maqamat, "field 'maqamatRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TypesMaqamatFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.recyclerView = null;
    target.maqamatRecyclerView = null;
  }
}
