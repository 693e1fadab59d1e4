/*
 * Binds HomeFragment's toolbar and background image from the inflated layout into its
 * package-private fields when ButterKnife.bind runs in onCreateView.
 */
package co.ixnotor.quran.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

/**
 * Looks up toolbar and background in source. unbind() nulls both and throws if called again after
 * clearing.
 */
public class HomeFragment_ViewBinding implements Unbinder
{
    private HomeFragment target;

    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // Both ids are required. A missing view, or one of another type, fails here, during
        // onCreateView.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.iv_home_background, "field 'background'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.background = null;
    }
}
