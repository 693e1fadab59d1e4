/*
 * Binds InfoCategoryFragment's HtmlTextView from the inflated layout into its info field; the view
 * must exist with that id and type.
 */
package co.ixnotor.quran.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Looks up info in source. unbind() nulls it and throws if the bindings were already cleared.
 */
public class InfoCategoryFragment_ViewBinding implements Unbinder
{
    private InfoCategoryFragment target;

    public InfoCategoryFragment_ViewBinding(InfoCategoryFragment target, View source) {
        this.target = target;

        target.info = Utils.findRequiredViewAsType(source, R.id.html_tv_info, "field 'info'", HtmlTextView.class);
    }

    @Override
    public void unbind() {
        InfoCategoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.info = null;
    }
}
