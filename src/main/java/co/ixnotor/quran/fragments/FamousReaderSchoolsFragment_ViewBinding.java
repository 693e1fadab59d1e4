package co.ixnotor.quran.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

/**
 * Looks up recyclerView in source. unbind() nulls it and throws if called a second time, because target
 * is cleared on the first call.
 */
public class FamousReaderSchoolsFragment_ViewBinding implements Unbinder
{
  private FamousReaderSchoolsFragment target;

  public FamousReaderSchoolsFragment_ViewBinding(FamousReaderSchoolsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.famous_reader_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FamousReaderSchoolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
