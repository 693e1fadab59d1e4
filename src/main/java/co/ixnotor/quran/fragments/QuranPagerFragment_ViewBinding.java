/*
 * Binds the page fragment's five views from the inflated layout by id and clears them again on
 * unbind. Each lookup requires the view to exist with the expected type, so a layout lacking one
 * of these ids fails at bind time rather than later.
 */
package co.ixnotor.quran.fragments;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;
import co.ixnotor.quran.view.widgets.AyahToolBar;
import co.ixnotor.quran.view.widgets.HighlightingImageView;

public class QuranPagerFragment_ViewBinding implements Unbinder {
    private QuranPagerFragment target;

    public QuranPagerFragment_ViewBinding(QuranPagerFragment target, View source) {
        this.target = target;

        target.quranPager = Utils.findRequiredViewAsType(source, R.id.iv_quran_pager, "field 'quranPager'", HighlightingImageView.class);
        target.pageNumber = Utils.findRequiredViewAsType(source, R.id.tv_page_num, "field 'pageNumber'", TextView.class);
        target.surah = Utils.findRequiredViewAsType(source, R.id.tv_surah_name, "field 'surah'", TextView.class);
        target.juz = Utils.findRequiredViewAsType(source, R.id.tv_juz_num, "field 'juz'", TextView.class);
        target.ayahToolBar = Utils.findRequiredViewAsType(source, R.id.ayah_toolbar, "field 'ayahToolBar'", AyahToolBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        QuranPagerFragment target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.quranPager = null;
        target.pageNumber = null;
        target.surah = null;
        target.juz = null;
        target.ayahToolBar = null;
    }
}
