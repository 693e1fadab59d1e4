/*
 * Finds each view that RulesDetailActivity marks with @BindView inside the given view hierarchy
 * and assigns it to the matching field, then clears them all on unbind. A lookup throws an
 * exception naming the field if the view is missing or has the wrong type, so layout ids and
 * annotations must stay in step. unbind works once; a second call throws.
 */
package co.ixnotor.quran.activities;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.ixnotor.quran.R;

public class RulesDetailActivity_ViewBinding implements Unbinder {
    private RulesDetailActivity target;

    /**
     * source is the view hierarchy searched for every id.
     */
    public RulesDetailActivity_ViewBinding(RulesDetailActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source,
                R.id.types_rules_detail_recycler_view,
                "field 'recyclerView'",
                RecyclerView.class);
        target.bottomSheetLayout = Utils.findRequiredViewAsType(source,
                R.id.bottom_sheet,
                "field 'bottomSheetLayout'",
                ConstraintLayout.class);
        target.playerPlay = Utils.findRequiredViewAsType(source,
                R.id.iv_player_play,
                "field 'playerPlay'",
                ImageView.class);
        target.playerTitle = Utils.findRequiredViewAsType(source,
                R.id.tv_player_title,
                "field 'playerTitle'",
                TextView.class);
        target.playerStartTime = Utils.findRequiredViewAsType(source,
                R.id.tv_player_start_time,
                "field 'playerStartTime'",
                TextView.class);
        target.playerEndTime = Utils.findRequiredViewAsType(source,
                R.id.tv_player_end_time,
                "field 'playerEndTime'",
                TextView.class);
        target.playerSeekBar = Utils.findRequiredViewAsType(source,
                R.id.sb_player_progress,
                "field 'playerSeekBar'",
                SeekBar.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local before nulling the field, so the views can still be cleared
        // on it.
        RulesDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields drops the activity's references to the views, so they are not held
        // after unbinding.
        target.recyclerView = null;
        target.bottomSheetLayout = null;
        target.playerPlay = null;
        target.playerTitle = null;
        target.playerStartTime = null;
        target.playerEndTime = null;
        target.playerSeekBar = null;
    }
}
