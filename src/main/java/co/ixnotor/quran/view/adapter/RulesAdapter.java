/*
 * Lists rule summaries by title and marks which ones are locked. Unless
 * MainActivity.proVersionPurchased is set, every row after the first two shows the pro badge and a
 * dimmed title. A tap anywhere on a row goes to the listener with the summary and its current
 * adapter position. setRules replaces the list and redraws all rows.
 */
package co.ixnotor.quran.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.activities.MainActivity;
import co.ixnotor.quran.model.RuleSummary;

import java.util.ArrayList;

public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.ViewHolder> {

    private ArrayList<RuleSummary> rules;
    private OnRuleSelectListener listener;

    public RulesAdapter(OnRuleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, before setRules is called, counts as empty.
        return rules == null ? 0 : rules.size();
    }

    @Override
    public RulesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rules_recitation, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RulesAdapter.ViewHolder viewHolder, int i) {
        viewHolder.ruleName.setText(rules.get(i).getTitle());

        // Rows 0 and 1 are always shown unlocked. For example, with the flag false, row 2 gets the
        // badge and 0.54 alpha. The flag is read only at bind time, so rows already on screen
        // change only when they are rebound, e.g. after setRules.
        if (MainActivity.proVersionPurchased || i <= 1) {
            // INVISIBLE keeps the badge's space in the layout, unlike GONE.
            viewHolder.proVersion.setVisibility(View.INVISIBLE);
            viewHolder.ruleName.setAlpha(1f);
        } else {
            viewHolder.proVersion.setVisibility(View.VISIBLE);
            viewHolder.ruleName.setAlpha(0.54f);
        }
    }

    public void setRules(ArrayList<RuleSummary> rules) {
        this.rules = rules;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.rule_name_list_item)
        TextView ruleName;
        @BindView(R.id.iv_pro_version)
        ImageView proVersion;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row, not only the title, takes the tap.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Locked rows still report clicks; the listener decides what to do with them. A tap while
            // a refresh is pending has no index and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onRuleSelect(rules.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public interface OnRuleSelectListener {
        void onRuleSelect(RuleSummary ruleSummary, int position);
    }
}
