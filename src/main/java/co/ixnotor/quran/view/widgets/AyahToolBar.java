/*
 * The bar builds its buttons once from a private menu, then tracks only a touch position and its
 * own visibility. updatePosition, showMenu and onSizeChanged all call applyPosition, because the
 * place depends on both the touch point and the bar's measured size, which become known at
 * different times.
 */
package co.ixnotor.quran.view.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ixnotor.quran.R;

/**
 * A small bar of actions for the selected ayah, hidden until showMenu. Each item is a button with
 * the item's id, icon and title; a tap hands the item to the listener. updatePosition places the
 * bar just above the touch point (below it when there is no room), kept inside its parent.
 */
public class AyahToolBar extends LinearLayout {

    private final Menu menu;
    private MenuItem.OnMenuItemClickListener itemSelectedListener;
    private TouchPosition position;

    public AyahToolBar(Context context) {
        this(context, null);
    }

    public AyahToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // GONE takes no room in layout, so the bar's size stays zero until it is first shown and
        // laid out.
        setVisibility(GONE);

        // The MenuBuilder only holds the items; each becomes a TextView below, and the menu itself
        // is never shown.
        menu = new MenuBuilder(context);
        menu.add(Menu.NONE, R.id.cab_play_from_here, Menu.NONE, R.string.play_from_here)
                .setIcon(R.drawable.ic_play_circle);

        // Eight density-independent pixels in screen pixels, for example 16 on a density of 2.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            TextView button = new TextView(context);
            button.setId(item.getItemId());
            button.setText(item.getTitle());
            button.setTextColor(Color.WHITE);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            button.setCompoundDrawablePadding(padding);
            button.setPadding(padding, padding, padding, padding);
            // item is final and captured per button, so each tap reports its own menu item; with
            // no listener set a tap does nothing.
            button.setOnClickListener(v -> {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onMenuItemClick(item);
                }
            });
            addView(button);
        }
    }

    public void setOnItemSelectedListener(MenuItem.OnMenuItemClickListener listener) {
        itemSelectedListener = listener;
    }

    public void updatePosition(TouchPosition position) {
        this.position = position;
        applyPosition();
    }

    public void showMenu() {
        setVisibility(VISIBLE);
        // A position stored while the bar was hidden is applied again now that it is visible.
        applyPosition();
    }

    public void hideMenu() {
        setVisibility(GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size is known only after the first layout, so the place is worked out again.
        applyPosition();
    }

    private void applyPosition() {
        View parent = (View) getParent();
        if (position == null || parent == null) {
            return;
        }
        // Centred above the touch: with a 400 by 100 bar, a touch at (100, 50) in a 1080 by 1920
        // parent gives x = -100 and y = -50; y is negative, so the bar drops to y = 50, and the
        // clamp below moves x to 0.
        float x = position.x - getWidth() / 2f;
        float y = position.y - getHeight();
        if (y < 0) {
            y = position.y;
        }
        // Keeps the bar inside the parent; when the bar is wider than the parent, min gives a
        // negative value and max pulls it back to 0.
        x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
        y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        setX(x);
        setY(y);
    }

    /**
     * A point in the bar's parent, in pixels.
     */
    public static class TouchPosition {
        public float x;
        public float y;
    }
}
