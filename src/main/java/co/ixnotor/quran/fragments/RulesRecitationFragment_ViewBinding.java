/*
 * Binds the rules fragment's recycler view and toolbar from the inflated layout by id and nulls
 * them on unbind. A missing view or one of the wrong type fails at bind time.
 */
package co.ixnotor.quran.fragments;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class RulesRecitationFragment_ViewBinding implements Unbinder {
    private RulesRecitationFragment target;

    public RulesRecitationFragment_ViewBinding(RulesRecitationFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rules_recitation_recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RulesRecitationFragment target = this.target;
        // Unbinding twice throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.toolbar = null;
    }
}
