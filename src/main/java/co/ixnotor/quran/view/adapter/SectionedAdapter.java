/*
 * Wraps another RecyclerView adapter and inserts header rows at given places in its list. Headers
 * live in a SparseArray keyed by their position in the combined list. toWrappedPosition maps
 * combined positions back to the wrapped adapter, and wrapped view types are shifted up by one so
 * type 0 is free for headers. An observer on the wrapped adapter turns its full-change and
 * range-change events into changes of the combined list. The whole list, headers included, shows
 * as empty while the wrapped adapter has no items.
 */
package co.ixnotor.quran.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by combined position. SparseArray keeps keys in ascending order, which the offset
     * loops here rely on to stop at the first later header.
     */
    private SparseArray<Section> sections = new SparseArray<>();
    private LayoutInflater inflater;
    private int headerLayoutId;
    private int headerTextId;
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Recomputed from the wrapped count on each change event. It starts true, so before any event
     * the count is the wrapped count plus the number of headers.
     */
    private boolean hasItems = true;
    private final Context context;

    public static class Section {
        /**
         * Index in the wrapped list before which this header goes. position, its combined index,
         * is derived from it in setSections.
         */
        int start;

        int position;
        CharSequence title;

        public Section(int start, CharSequence title) {
            this.start = start;
            this.title = title;
        }

    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public HeaderViewHolder(View view, int textId) {
            super(view);
            titleView = view.findViewById(textId);
        }
    }

    public SectionedAdapter(Context context, int headerLayoutId, int headerTextId, RecyclerView.Adapter wrappedAdapter) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        this.wrappedAdapter = wrappedAdapter;
        this.context = context;

        this.wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change re-checks emptiness and redraws everything, including headers.
                hasItems = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasItems = wrappedAdapter.getItemCount() > 0;
                // Each wrapped position moves down by one for every header whose start is at or
                // before it, e.g. with starts 0 and 3, wrapped 3 refreshes combined row 5.
                for (int position = positionStart; position < positionStart + itemCount; position++) {
                    int offset = 0;
                    while (offset < sections.size() && sections.valueAt(offset).start <= position) {
                        offset++;
                    }
                    notifyItemChanged(position + offset);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // When the wrapped adapter is empty this returns 0, so headers are hidden as well.
        return (hasItems) ? wrappedAdapter.getItemCount() + sections.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's index, e.g. the second
        // header gets MAX_VALUE - 1. Wrapped rows use the wrapped adapter's id at the mapped
        // position.
        return (isSection(position)) ?
                Integer.MAX_VALUE - sections.indexOfKey(position) :
                wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because header positions get view type 0, which onCreateViewHolder builds
        // as a HeaderViewHolder.
        if (isSection(position)) {
            ((HeaderViewHolder) holder).titleView.setText(sections.get(position).title);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    /**
     * Sorts the caller's array in place and writes each Section's position field, so the passed
     * objects are changed.
     */
    public void setSections(Section[] sections) {
        this.sections.clear();

        Arrays.sort(sections, new Comparator() {

            @Override
            public int compare(Object o, Object o1) {
                return compareSections((Section) o, (Section) o1);
            }

            public int compareSections(Section section1, Section section2) {

                return (section1.start == section2.start) ? 0 : ((section1.start < section2.start) ? -1 : 1);
            }
        });

        // Each earlier header pushes later ones down by one. For example, starts 0 and 3 become
        // positions 0 and 4, giving header, w0, w1, w2, header, w3. Two sections with the same
        // start land on consecutive positions.
        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections) {
            section.position = section.start + offset;
            this.sections.append(section.position, section);
            offset++;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers take type 0 and a wrapped type t becomes t + 1. onCreateViewHolder undoes the
        // shift.
        return isSection(position) ? 0 : wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
            holder = new HeaderViewHolder(view, headerTextId);
        } else {
            // Subtracts the shift added in getItemViewType so the wrapped adapter sees its own
            // type.
            holder = wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
        }

        return holder;
    }

    /**
     * Subtracts one for each header at or before position, stopping at the first later header
     * since keys are sorted. With headers at 0 and 4, combined 5 maps to 5 - 2 = 3. A header
     * position returns -1.
     */
    public int toWrappedPosition(int position) {
        int offset = 0;
        int numSections = sections.size();

        for (int i = 0; i < numSections; i++) {
            if (sections.valueAt(i).position <= position) {
                offset--;
            } else {
                break;
            }
        }
        return isSection(position) ? -1 : position + offset;
    }

    public boolean isSection(int position) {
        // SparseArray.get returns null for a key it does not hold, so any non-header position is
        // false.
        return sections.get(position) != null;
    }
}
