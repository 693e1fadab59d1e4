/*
 * Lists surahs with name, juz, surah number and page. Each number is prefixed by a label string
 * from resources. setSurahs replaces the list and redraws every row. A tap on a row sends the
 * surah at the row's current adapter position to the listener.
 */
package co.ixnotor.quran.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.model.Surah;

import java.util.List;
import java.util.Locale;

public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.ViewHolder> {

    private List<Surah> surahs;
    private OnSurahClickListener listener;
    /**
     * Used only to read the label strings while binding rows.
     */
    private Context context;

    public SurahAdapter(Context context, OnSurahClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, before setSurahs is called, counts as empty.
        return surahs == null ? 0 : surahs.size();
    }

    @Override
    public SurahAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_surahs, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SurahAdapter.ViewHolder viewHolder, int i) {
        Surah surah = surahs.get(i);
        viewHolder.nameSurah.setText(surah.getName());
        // Locale.US fixes how the number is formatted whatever the device locale, while the label
        // still comes from resources. For example, juz 3 gives "<label> 3".
        viewHolder.juzNum.setText(String.format(Locale.US, "%s %d",
                context.getString(R.string.juz), surah.getJuzNumber()));
        viewHolder.surahNum.setText(String.format(Locale.US, "%s %d", context.getString(R.string.surah), surah.getSurahNumber()));
        // The page line uses " - " between label and number, e.g. page 5 gives "<label> - 5".
        viewHolder.pageNum.setText(String.format(Locale.US, "%s - %d", context.getString(R.string.page),
                surah.getPageNumber()));
    }

    public void setSurahs(List<Surah> surahs) {
        this.surahs = surahs;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_surah_name)
        TextView nameSurah;

        @BindView(R.id.tv_juz_surah)
        TextView juzNum;

        @BindView(R.id.tv_ayah_num)
        TextView surahNum;

        @BindView(R.id.tv_page)
        TextView pageNum;

        ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The whole row takes the tap, so any part of it selects the surah.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the adapter position at click time. A tap while a refresh is pending has none and
            // is dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            listener.onSurahClick(surahs.get(getAdapterPosition()));
        }
    }

    public interface OnSurahClickListener {
        void onSurahClick(Surah surah);
    }
}
