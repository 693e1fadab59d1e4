/*
 * Draws the image normally, then paints each rectangle of the current bounds list over it through
 * the same transform the image uses, so the highlights line up at any scale type.
 */
package co.ixnotor.quran.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import co.ixnotor.quran.R;
import co.ixnotor.quran.model.TextBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A page image that draws the bounds given to setAyahBounds as translucent rectangles over it.
 * The bounds are in the image's own pixels, so they follow the image matrix.
 */
public class HighlightingImageView extends AppCompatImageView {

    private final Paint highlightPaint = new Paint();
    private List<TextBounds> ayahBounds = new ArrayList<>();

    public HighlightingImageView(Context context) {
        this(context, null);
    }

    public HighlightingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        // Alpha 80 of 255 leaves the fill about 31 percent opaque.
        highlightPaint.setAlpha(80);
        highlightPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Replaces the highlighted bounds; an empty list clears the highlight.
     */
    public void setAyahBounds(List<TextBounds> ayahBounds) {
        // The given list is kept, not copied, and must not be null, since onDraw calls isEmpty on
        // it.
        this.ayahBounds = ayahBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ayahBounds.isEmpty() || getDrawable() == null) {
            return;
        }
        // Saving and restoring the canvas keeps the padding shift and image matrix from affecting
        // anything drawn on this canvas afterwards.
        int saveCount = canvas.save();
        // Padding first, then the matrix: the image matrix maps drawable pixels into the content
        // area, which starts inside the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        for (TextBounds bounds : ayahBounds) {
            canvas.drawRect(bounds.getRect(), highlightPaint);
        }
        canvas.restoreToCount(saveCount);
    }
}
