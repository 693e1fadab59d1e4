/*
 * Lists reciter tracks in a RecyclerView. Each row shows title, subtitle, an image from the app's
 * external files folder, and a play icon styled by the track's download state and by which row is
 * playing. setItems redraws everything, while setItemsAndNotifyItem swaps the list but redraws one
 * row. setPlayingPosition moves the playing marker by redrawing just the old and new rows. Only
 * taps on the play icon reach the OnReaderSelectedListener, along with the track and its index.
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

public class FamousReaderAdapter extends RecyclerView.Adapter
{
    private Context context;
    private OnReaderSelectedListener listener;

    private List<AudioTrack> readers;
    /**
     * Index of the row drawn with the playing icon; -1 matches no row, so none is marked at first.
     */
    private int playingPosition = -1;

    public FamousReaderAdapter(Context context, OnReaderSelectedListener listener) {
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
        return new ViewHolder(inflater.inflate(R.layout.item_famous_reader, parent, false));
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

        // The track's url is used as a file name: a url of abc resolves to images/reciters/abc.png
        // under the external files directory.
        String imagePath = context.getExternalFilesDir(null) + "/images/reciters/"
                + fr.getUrl() + ".png";

        holder.imageView.setImageURI( Uri.parse(imagePath));

        // Download state 0 dims and disables play and shows
        // progress, while -1, 1 and 2 all show play at full opacity with progress hidden.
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

        // Runs after the switch and overrides its clickable setting, so the playing row's icon is
        // never clickable, whatever its download state.
        if (position == playingPosition) {
            holder.play.setImageResource(R.drawable.ic_playing);
            holder.play.setClickable(false);
        }
        else {
            holder.play.setImageResource(R.drawable.ic_play_circle);
            // Set again here because a recycled holder may have been the playing row and still be
            // unclickable.
            holder.play.setClickable(fr.getDownloadState() != 0);
        }
    }

    public void setItems(List<AudioTrack> items) {
        this.readers = items;
        notifyDataSetChanged();
    }

    /**
     * Only the given row is redrawn, so the new list must match the old one everywhere else,
     * including its size.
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
     * With row 3 playing, setPlayingPosition(5) redraws rows 3 and 5, turning 3 back to the play
     * icon and 5 to the playing one; calling it again with 5 does nothing.
     */
    public void setPlayingPosition(int position) {
        if (playingPosition != position) {
            int oldPosition = playingPosition;
            playingPosition = position;

            // The old index must be kept before playingPosition changes, or the previous row would
            // keep its playing icon.
            notifyItemChanged(oldPosition);
            notifyItemChanged(playingPosition);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        @BindView(R.id.tv_fr_name)
        public TextView name;
        @BindView(R.id.tv_fr_country)
        public TextView country;
        @BindView(R.id.iv_fr_image)
        public ImageView imageView;
        @BindView(R.id.iv_fr_play_audio)
        public ImageView play;
        @BindView(R.id.pb_fr_download)
        public ProgressBar downloadProgress;

        ViewHolder(View itemView)
        {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The listener is registered before any bind, so a later setClickable(false) for
            // downloading or playing rows stays in force and taps on those icons never reach
            // onClick.
            play.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // The listener gets both the track and its index in readers. A tap while a refresh is
            // pending has no index and is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onItemSelected(readers.get(getAdapterPosition()), getAdapterPosition());
        }
    }

    public interface OnReaderSelectedListener
    {
        void onItemSelected(AudioTrack track, int position);
    }
}
