/*
 * Shows ayahs in a RecyclerView. Each row has the ayah text, its surah name and a play button
 * whose look follows the ayah's download status and whether it is the row now playing. setAyahs
 * swaps the list and redraws every row, while setAyahsAndRefreshItem swaps it and redraws one row.
 * setPlayingPosition redraws only the old and new playing rows. Taps on play go to the listener
 * with the ayah, the row index and the ayah's number.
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
import co.ixnotor.quran.model.Ayah;

import java.util.List;

public class PrayQuranAdapter extends RecyclerView.Adapter<PrayQuranAdapter.ViewHolder> {

    private List<Ayah> ayahs;
    private OnAyahClickListener listener;
    /**
     * -1 means no row is playing, since it never equals a real row index.
     */
    private int playingPosition = -1;

    public PrayQuranAdapter(OnAyahClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Before setAyahs is called the list is null and counts as empty.
        return ayahs == null ? 0 : ayahs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pray_quran, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Ayah ayah = ayahs.get(i);

        viewHolder.ayah.setText(ayah.getText());
        viewHolder.surah.setText(ayah.getSurahName());
        // The lambda captures the bind-time index i, not the holder's current position. So it
        // reports the index the row had when it was last bound.
        viewHolder.play.setOnClickListener(v -> listener.onAyahClick(ayah, i, ayah.getNumber()));


        // State 0 means the download is running
        switch (ayah.getDownloadStatus()) {
            // A status outside -1 to 2 matches no case. It then leaves alpha and progress
            // visibility as the holder's earlier binding set them.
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
            // Clickable is set again on this branch because a reused holder may last have been the
            // playing row and left unclickable. For example, status 1 gives clickable true and
            // status 0 gives false.
            viewHolder.play.setClickable(ayah.getDownloadStatus() != 0);
        }
    }

    public void setAyahs(List<Ayah> ayahs) {
        this.ayahs = ayahs;
        notifyDataSetChanged();
    }

    /**
     * Only the row at position is rebound, so the new list should differ from the old one only
     * there. Other rows keep showing what they were last bound with.
     */
    public void setAyahsAndRefreshItem(List<Ayah> ayahs, int position) {
        this.ayahs = ayahs;
        notifyItemChanged(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pray_quran_ayah_title)
        TextView ayah;
        @BindView(R.id.pray_quran_ayah_surah)
        TextView surah;
        @BindView(R.id.pray_quran_play)
        ImageView play;
        @BindView(R.id.pb_pq_download)
        ProgressBar downloadProgress;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnAyahClickListener {
        void onAyahClick(Ayah ayah, int position, int ayahNumber);
    }

    /**
     * Passing the current value does nothing. Otherwise both rows are rebound, e.g. moving from 3
     * to 5 rebinds rows 3 and 5 so the icon leaves one and appears on the other.
     */
    public void setPlayingPosition(int position) {
        if (playingPosition != position) {
            int oldPlayingPosition = playingPosition;
            playingPosition = position;
            notifyItemChanged(oldPlayingPosition);
            notifyItemChanged(playingPosition);
        }
    }
}
