/*
 * Fetches the four text views of a surah row (name, juz, surah number and page) by id into the
 * holder, and nulls them on unbind. The target reference is dropped first, so unbind can run once;
 * a second call throws.
 */
package co.ixnotor.quran.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class SurahAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SurahAdapter.ViewHolder target;

  public SurahAdapter$ViewHolder_ViewBinding(SurahAdapter.ViewHolder target, View source) {
    this.target = target;

    target.nameSurah = Utils.findRequiredViewAsType(source, R.id.tv_surah_name, "field 'nameSurah'", TextView.class);
    target.juzNum = Utils.findRequiredViewAsType(source, R.id.tv_juz_surah, "field 'juzNum'", TextView.class);
    // Each lookup throws if the id is missing or the view is not a TextView.
    target.surahNum = Utils.findRequiredViewAsType(source, R.id.tv_ayah_num, "field 'surahNum'", TextView.class);
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.tv_page, "field 'pageNum'", TextView.class);
  }

  @Override
  public void unbind() {
    SurahAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameSurah = null;
    target.juzNum = null;
    target.surahNum = null;
    target.pageNum = null;
  }
}
