/*
 * Shows audio tracks in item_maqamat_example rows: title, subtitle, a reciter image read from the
 * external files folder, and a play icon styled by download state and by whether the row is
 * playing. It follows the same flow as the other track adapters here. setItems rebinds all rows,
 * while setItemsAndNotifyItem and setPlayingPosition rebind only chosen ones. A tap on the play
 * icon passes the track and its index to the OnMaqamReaderSelectedListener.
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
import co.ixnotor.quran.model.AudioTrack;

import java.util.List;

public class MaqamatFamousReaderAdapter extends RecyclerView.Adapter
{
    private Context context;
    private OnMaqamReaderSelectedListener listener;

    private List<AudioTrack> readers;
    /**
     * -1 means no row is playing, since no index equals it.
     */
    private int playingPosition = -1;

    public MaqamatFamousReaderAdapter(Context context, OnMaqamReaderSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return readers == null ? 0 : readers.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_maqamat_example, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindHolder((ViewHolder) viewHolder, position);
    }

    public void bindHolder(ViewHolder holder, int position)
    {
        AudioTrack fr = readers.get(position);

        holder.name.setText(fr.getTitle());
        holder.country.setText(fr.getSubtitle());

        // Shares the reciters folder with FamousReaderAdapter; a url of xyz maps to
        // images/reciters/xyz.png in the external files directory.
        String imagePath = context.getExternalFilesDir(null) + "/images/reciters/"
                + fr.getUrl() + ".png";

        holder.reader.setImageURI( Uri.parse(imagePath));

        // Download state 0 dims and disables play and shows progress,
        // while -1, 1 and 2 restore it.
        switch (fr.getDownloadState()) {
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

        // Must follow the switch, whose clickable setting it replaces, so the playing row's icon
        // stays unclickable.
        if (position == playingPosition) {
            holder.play.setImageResource(R.drawable.ic_playing);
            holder.play.setClickable(false);
        }
        else {
            holder.play.setImageResource(R.drawable.ic_play_circle);
            // Resets clickability for holders recycled from a former playing row; download state 0
            // keeps the icon unclickable.
            holder.play.setClickable(fr.getDownloadState() != 0);
        }
    }

    public void setItems(List<AudioTrack> items) {
        this.readers = items;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the given position, so every other row must be unchanged in the new list for
     * the display to stay right.
     */
    public void setItemsAndNotifyItem(List<AudioTrack> items, int position) {
        this.readers = items;
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Going from -1 to 4 marks row 4; a later call with 1 unmarks 4 and marks 1; repeating 1 is
     * ignored.
     */
    public void setPlayingPosition(int position) {
        if (playingPosition != position) {
            int oldPosition = playingPosition;
            // Saved before the overwrite so both the former and the new row get redrawn.
            playingPosition = position;

            notifyItemChanged(oldPosition);
            notifyItemChanged(playingPosition);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        @BindView(R.id.iv_fr_name)
        TextView name;
        @BindView(R.id.iv_fr_country)
        TextView country;
        @BindView(R.id.iv_fr_reader)
        ImageView reader;
        @BindView(R.id.iv_fr_play)
        ImageView play;
        @BindView(R.id.pb_maqamat_download)
        ProgressBar downloadProgress;

        ViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Click handling sits on the play icon only, so icons made unclickable while
            // downloading or playing ignore taps.
            play.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // A tap while a refresh is pending has no index and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemSelected(readers.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public interface OnMaqamReaderSelectedListener
    {
        void onItemSelected(AudioTrack track, int position);
    }
}
