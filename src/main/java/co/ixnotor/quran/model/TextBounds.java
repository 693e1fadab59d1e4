/*
 * Records the screen rectangle of a piece of text, with its index and line number; rectangles can
 * be merged with union.
 */
package co.ixnotor.quran.model;

import android.graphics.RectF;

public class TextBounds {
    private final int index;
    private final int line;
    private RectF rect;

    /**
     * The int edges are widened to float in the RectF.
     */
    public TextBounds(int index, int line, int l, int t, int r, int b) {
        this(index, line, new RectF(l, t, r, b));
    }

    public TextBounds(int index, int line, RectF rect) {
        this.index = index;
        this.line = line;
        this.rect = rect;
    }

    public RectF getRect() {
        // Returns a copy, so changing the result leaves the stored rectangle as it was.
        return new RectF(rect);
    }

    public void union(TextBounds textBounds) {
        // Grows this rectangle in place to also cover the other one, which is left unchanged
        // because getRect returns a copy.
        rect.union(textBounds.getRect());
    }

    public int getIndex() {
        return index;
    }
}
