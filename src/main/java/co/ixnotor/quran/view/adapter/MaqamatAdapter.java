/*
 * Lists categories in a RecyclerView with a title, a subtitle and a play icon; it shows no image
 * and needs no Context. Each bind styles the icon from the category's download state and from
 * playingPosition. setItems, setItemsAndNotifyItem and setPlayingPosition decide which rows get
 * rebound. Taps on the play icon go to the constructor's listener with the category and its index.
 */
package co.ixnotor.quran.view.adapter;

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
import co.ixnotor.quran.model.Category;

import java.util.List;

public class MaqamatAdapter extends RecyclerView.Adapter
{
    private OnMaqamSelectedListener listener;
    private List<Category> maqamat;
    /**
     * Row showing the playing icon; the initial -1 equals no index, so nothing is marked until
     * setPlayingPosition runs.
     */
    private int playingPosition = -1;

    public MaqamatAdapter(OnMaqamSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return maqamat == null ? 0 : maqamat.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_maqamat, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindHolder((ViewHolder) viewHolder, position);
    }

    public void bindHolder(ViewHolder holder, int position)
    {
        Category category = maqamat.get(position);

        holder.name.setText(category.getTitle());
        holder.Source.setText(category.getSubtitle());

        // Download state 0 dims and disables play and shows the progress
        // bar, while -1, 1 and 2 restore play.
        switch (category.getDownloadState()) {
            case -1:
            case 1:
            case 2:
                holder.play.setAlpha(1f);
                holder.play.setClickable(true);
                holder.download.setVisibility(View.INVISIBLE);
                break;
            case 0: // download in progress
                holder.play.setAlpha(.5f);
                holder.play.setClickable(false);
                holder.download.setVisibility(View.VISIBLE);
                break;
        }

        // Applied last so it overrides the clickable flag the switch just set; the playing row's
        // icon stays unclickable even at full opacity.
        if (position == playingPosition) {
            holder.play.setImageResource(R.drawable.ic_playing);
            holder.play.setClickable(false);
        }
        else {
            holder.play.setImageResource(R.drawable.ic_play_circle);
            // Recycled holders can carry an unclickable icon from an earlier playing row, so
            // clickability is set again from the download state.
            holder.play.setClickable(category.getDownloadState() != 0);
        }
    }

    public void setItems(List<Category> items) {
        this.maqamat = items;
        notifyDataSetChanged();
    }

    /**
     * Redraws just one row; any other change in the new list, such as a different size, does not
     * show until those rows rebind.
     */
    public void setItemsAndNotifyItem(List<Category> items, int position) {
        this.maqamat = items;
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Moving from row 2 to row 0 refreshes rows 2 and 0 only; passing the current position again
     * notifies nothing.
     */
    public void setPlayingPosition(int position) {
        if (playingPosition != position) {
            // Kept so the former row can still be redrawn after playingPosition is overwritten.
            int oldPosition = playingPosition;
            playingPosition = position;

            notifyItemChanged(oldPosition);
            notifyItemChanged(playingPosition);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        @BindView(R.id.tv_maqam_qarar)
        TextView name;
        @BindView(R.id.tv_maqam_qarar_title)
        TextView Source;
        @BindView(R.id.iv_maqam_qarar_play)
        ImageView play;
        @BindView(R.id.pb_maqamat_download)
        ProgressBar download;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Only the icon listens, so icons made unclickable in bindHolder, for state 0 or the
            // playing row, ignore taps.
            play.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The listener gets the category and its index in maqamat. A tap while a refresh is
            // pending has no index and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemSelected(maqamat.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public interface OnMaqamSelectedListener
    {
        void onItemSelected(Category category, int position);
    }
}
