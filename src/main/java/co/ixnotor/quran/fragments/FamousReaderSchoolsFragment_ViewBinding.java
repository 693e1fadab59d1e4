package co.ixnotor.quran.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b;

import co.ixnotor.quran.R;

/**
 * Looks up recyclerView in source. a() nulls it and throws if called a second time, because target
 * is cleared on the first call.
 */
public class FamousReaderSchoolsFragment_ViewBinding implements Unbinder
{
  private FamousReaderSchoolsFragment target;

  public FamousReaderSchoolsFragment_ViewBinding(FamousReaderSchoolsFragment target, View source) {
    this.target = target;

    target.recyclerView = b.a(source, R.id.famous_reader_recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void a() {
    FamousReaderSchoolsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
