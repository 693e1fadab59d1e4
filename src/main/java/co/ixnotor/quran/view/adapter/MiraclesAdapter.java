/*
 * Lists ReaderEntry items in a RecyclerView. Each row shows title, subtitle and author in three
 * text views, a picture from the miracles images folder, and a play icon. The icon's look and
 * clickability come from the entry's download state and from playingPosition. setItems redraws all
 * rows, setItemsAndNotifyItem one row, and setPlayingPosition only the rows that gain or lose the
 * playing icon. Taps on the play icon send the entry and its index to the
 * OnMiracleSelectedListener.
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
import co.ixnotor.quran.model.ReaderEntry;

import java.util.List;

public class MiraclesAdapter extends RecyclerView.Adapter
{
    private Context context;
    private OnMiracleSelectedListener listener;

    private List<ReaderEntry> miracles;
    /**
     * Row drawn with the playing icon; -1 is never a row index, so no row is marked at first.
     */
    private int playingPosition = -1;

    public MiraclesAdapter(Context context, OnMiracleSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return miracles == null ? 0 : miracles.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_miracles, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindHolder((ViewHolder) viewHolder, position);
    }

    public void bindHolder(ViewHolder holder, int position)
    {
        ReaderEntry miracle = miracles.get(position);
        holder.title.setText(miracle.getTitle());
        holder.description.setText(miracle.getSubtitle());
        // The author field is shown in the view named ayah.
        holder.ayah.setText(miracle.getAuthor());

        // An entry url of m1 resolves to images/miracles/m1.png under the app's external files
        // directory.
        String imagePath = context.getExternalFilesDir(null) + "/images/miracles/"
                + miracle.getUrl() + ".png";

        holder.image.setImageURI(Uri.parse(imagePath));

        // Download state 0 dims and disables play and shows progress,
        // while -1, 1 and 2 show play at full opacity with progress hidden.
        switch (miracle.getDownloadState()) {
            case -1:
            case 1:
            case 2:
                holder.play.setAlpha(1f);
                holder.play.setClickable(true);
                holder.downloadProgress.setVisibility(View.INVISIBLE);
                break;
            case 0: // download in progress
                holder.play.setAlpha(.5f);
                holder.play.setClickable(false);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                break;
        }

        // Placed after the switch so it can override its clickable flag; the playing row's icon is
        // never clickable.
        if (position == playingPosition) {
            holder.play.setImageResource(R.drawable.ic_playing);
            holder.play.setClickable(false);
        }
        else {
            holder.play.setImageResource(R.drawable.ic_play_circle);
            // Derived again because a recycled holder may still be unclickable from an earlier
            // playing row.
            holder.play.setClickable(miracle.getDownloadState() != 0);
        }
    }

    public void setItems(List<ReaderEntry> items) {
        this.miracles = items;
        notifyDataSetChanged();
    }

    /**
     * Only the given row rebinds, so callers must keep the rest of the list, and its size, as
     * before.
     */
    public void setItemsAndNotifyItem(List<ReaderEntry> items, int position) {
        this.miracles = items;
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * With row 1 playing, calling this with 6 redraws rows 1 and 6; calling it with 6 again
     * changes nothing.
     */
    public void setPlayingPosition(int position) {
        if (playingPosition != position) {
            // Needed after playingPosition is overwritten, so the old row can be redrawn without
            // its playing icon.
            int oldPosition = playingPosition;
            playingPosition = position;

            notifyItemChanged(oldPosition);
            notifyItemChanged(playingPosition);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        @BindView(R.id.tv_miracle_title)
        TextView title;
        @BindView(R.id.tv_miracle_description)
        TextView description;
        @BindView(R.id.tv_miracle_ayah)
        TextView ayah;
        @BindView(R.id.iv_miracle_image)
        ImageView image;
        @BindView(R.id.iv_miracle_play)
        ImageView play;
        @BindView(R.id.pb_miracle_download)
        ProgressBar downloadProgress;

        ViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Set in the constructor, before bindHolder toggles clickability, so an icon made
            // unclickable for download state 0 or the playing row does not fire onClick.
            play.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The listener gets the entry and its index in miracles. A tap while a refresh is pending
            // has no index and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemSelected(miracles.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public interface OnMiracleSelectedListener
    {
        void onItemSelected(ReaderEntry miracle, int position);
    }
}
