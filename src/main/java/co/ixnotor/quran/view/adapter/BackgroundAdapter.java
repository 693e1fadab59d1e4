/*
 * Shows drawable resources as downscaled thumbnails in a RecyclerView and ticks the row whose
 * position equals the int read from AppPreferences under the background key. setItems supplies the
 * resource ids and redraws every row. Each bind decodes its bitmap twice: the first pass reads
 * only the bounds to choose a power-of-two sample size, and the second decodes at that size. A tap
 * anywhere on a row hands its adapter position to the listener. The adapter never writes the
 * preference, so the tick only moves when rows are rebound after the stored value changes.
 */
package co.ixnotor.quran.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.ixnotor.quran.R;
import co.ixnotor.quran.util.AppPreferences;

import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter
{
    private Context context;
    private OnBackgroundSelectedListener listener;

    /**
     * Drawable resource ids, one per row; null until setItems, which getItemCount treats as an
     * empty list.
     */
    private List<Integer> items;

    public BackgroundAdapter(Context context, OnBackgroundSelectedListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Doubles the factor while height and width, halved and divided by it, both stay at least 100.
     * For a 400x300 source the halves are 200 and 150, so at 1 both pass and the factor becomes 2.
     * Then 100 and 75 stop the loop, returning 2 and a 200x150 bitmap. If halving would put either
     * side under 100, 1 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options)
    {
        final int requiredHeight = 100;
        final int requiredWidth = 100;

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > requiredHeight || width > requiredWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= requiredHeight
                    && (halfWidth / inSampleSize) >= requiredWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(Resources resources, int resource) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize then reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resource, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Reuses the same options so the sample size applies; inJustDecodeBounds has to be reset
        // first or decodeResource returns no bitmap.
        return BitmapFactory.decodeResource(resources, resource, options);
    }

    @Override
    public int getItemCount()
    {
        return items == null ? 0 :items.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        bindHolder((ViewHolder) viewHolder, position);
    }

    public void bindHolder(ViewHolder holder, int position)
    {
        // Decodes again on every bind, including each rebind after setItems; every entry in items
        // must be a decodable drawable id.
        holder.background.setImageBitmap(decodeSampledBitmap(context.getResources(), items.get(position)));

        // Compares the stored value with the row's position, so the tick follows an index rather
        // than a resource id; reordering items moves it.
        if (position == AppPreferences.getInstance(context).readInt(context.getString(R.string.background_key))) {
            holder.tick.setVisibility(View.VISIBLE);
        } else holder.tick.setVisibility(View.GONE);
    }

    public void setItems(List<Integer> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        @BindView(R.id.iv_background)
        ImageView background;
        @BindView(R.id.iv_tick)
        ImageView tick;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills background and tick through the matching ViewBinding class;
            // bindHolder relies on both being set.
            ButterKnife.bind(this, itemView);

            // The whole row is the tap target, whereas the other adapters here listen only on a
            // play icon.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Reports the holder's current adapter position rather than a value captured at bind
            // time.
            listener.onItemSelected(getAdapterPosition());
        }
    }

    public interface OnBackgroundSelectedListener {
        void onItemSelected(int position);
    }
}
