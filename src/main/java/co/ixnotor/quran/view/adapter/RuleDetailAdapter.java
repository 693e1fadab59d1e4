/*
 * Lists rules in a RecyclerView. Each row shows a title, an optional subtitle, a description, an
 * example image read from app-specific external storage, the example source, and a play button.
 * The play button's look follows the rule's download state and the current playing row. Data comes
 * in through setRules or setRulesAndRefreshItem, and setPlayingPosition moves the playing mark by
 * rebinding the two rows involved. Play taps are handled in the holder, which looks up the rule at
 * its current adapter position and passes it with that position to the listener.
 */
package co.ixnotor.quran.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.model.Rule;

import java.util.List;

public class RuleDetailAdapter extends RecyclerView.Adapter<RuleDetailAdapter.ViewHolder> {

    private List<Rule> rules;
    private OnRuleClickListener listener;
    /**
     * -1 means nothing is playing, as no row has that index.
     */
    private int playingPosition = -1;
    /**
     * Used while binding to find the external files directory that holds the example images.
     */
    private Context context;

    public RuleDetailAdapter(Context context, OnRuleClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, before setRules is called, counts as empty.
        return rules == null ? 0 : rules.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_detail_rules, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Rule rule = rules.get(i);

        viewHolder.title.setText(rule.getTitle());
        // Without a subtitle the view is GONE and takes no space. It is made VISIBLE again
        // otherwise because holders are reused across rows.
        if (rule.getSubTitle() == null) {
            viewHolder.subTitle.setVisibility(View.GONE);
        } else {
            viewHolder.subTitle.setVisibility(View.VISIBLE);
            viewHolder.subTitle.setText(rule.getSubTitle());
        }
        viewHolder.description.setText(rule.getDescription());
        viewHolder.exampleSource.setText(rule.getExampleSource());
        // The path is built as <external files dir>/images/rules/<image name>.png. For example,
        // image name "a" gives .../images/rules/a.png.
        String imagePath = context.getExternalFilesDir(null) + "/images/rules/" +
                rule.getImageName() + ".png";
        viewHolder.exampleImage.setImageURI(Uri.parse(imagePath));

        // State 0 means the download is running
        switch (rule.getDownloadState()) {
            // States -1, 1 and 2 all show a fully opaque, clickable play button with the progress
            // bar hidden. Any other value leaves these views as the holder's earlier binding set
            // them.
            case -1:
            case 1:
            case 2:
                viewHolder.play.setAlpha(1f);
                viewHolder.play.setClickable(true);
                viewHolder.downloadProgress.setVisibility(View.INVISIBLE);
                break;
            case 0:
                viewHolder.play.setAlpha(0.5f);
                viewHolder.play.setClickable(false);
                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                break;
        }

        // Matches the plain row index. The playing row takes no taps; any other row keeps play
        // disabled while its download runs.
        if (i == playingPosition) {
            viewHolder.play.setImageResource(R.drawable.ic_playing);
            viewHolder.play.setClickable(false);
        } else {
            viewHolder.play.setImageResource(R.drawable.ic_play_circle);
            // Clickable is reset here because a reused holder may have been the playing row. A
            // running download (state 0) keeps it off.
            viewHolder.play.setClickable(rule.getDownloadState() != 0);
        }
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
        notifyDataSetChanged();
    }

    /**
     * Only the row at position is redrawn, so the new list should match the old one everywhere
     * else. Other rows keep their last bound content.
     */
    public void setRulesAndRefreshItem(List<Rule> rules, int position) {
        this.rules = rules;
        notifyItemChanged(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_rule_title)
        TextView title;
        @BindView(R.id.tv_rule_subtitle)
        TextView subTitle;
        @BindView(R.id.tv_rule_description)
        TextView description;
        @BindView(R.id.iv_rule_example)
        ImageView exampleImage;
        @BindView(R.id.tv_rule_example_source)
        TextView exampleSource;
        @BindView(R.id.iv_player_play)
        ImageView play;
        @BindView(R.id.pb_rule_download)
        ProgressBar downloadProgress;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The click listener is set once per holder at creation, not on each bind. The rule is
            // therefore resolved at tap time rather than captured.
            play.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while a refresh is pending has no index and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Reads the list current at tap time, so after setRules the tap reports the entry now
            // at that position.
            listener.onRuleClick(rules.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public interface OnRuleClickListener {
        void onRuleClick(Rule rule, int position);
    }

    public void setPlayingPosition(int position) {
        if (playingPosition != position) {
            int oldPlayingPosition = playingPosition;
            playingPosition = position;
            // Both rows are rebound, e.g. moving from 2 to 4 rebinds rows 2 and 4. Passing the
            // current value does nothing.
            notifyItemChanged(oldPlayingPosition);
            notifyItemChanged(playingPosition);
        }
    }
}
