/*
 * Assigns BackgroundActivity's recycler field from the inflated layout when ButterKnife.bind runs,
 * and clears it again on unbind.
 */
package co.ixnotor.quran.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class BackgroundActivity_ViewBinding implements Unbinder {
    private BackgroundActivity target;

    public BackgroundActivity_ViewBinding(BackgroundActivity target, View source) {
        this.target = target;

        // Throws if the layout has no rv_background view or if that view is not a RecyclerView.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_background, "field 'recycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BackgroundActivity target = this.target;
        // Clearing target first means a second unbind is rejected rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
    }
}
