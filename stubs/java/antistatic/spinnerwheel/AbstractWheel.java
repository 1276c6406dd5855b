// Stand-in for spinnerwheel's AbstractWheel (antistatic.spinnerwheel): shows the adapter's current
// item between the previous and next one (dimmed). Dragging up or down moves one item per row
// height; a tap on the upper or lower third moves one item back or on.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * Here the wheel has three fixed rows, no scroll animation, no cyclic mode and no change or scroll
 * listeners, all of which the library's wheel offers.
 */
public abstract class AbstractWheel extends LinearLayout {
    private static final int VISIBLE_ITEMS = 3;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem;
    private final View[] rows = new View[VISIBLE_ITEMS];
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        removeAllViews();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            rows[i] = null;
        }
        currentItem = 0;
        refresh();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index, kept within the adapter's items.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // An out-of-range index is clamped to the nearest item here, whereas the library's
        // non-cyclic wheel ignores such an index and keeps the current item.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            currentItem = index;
            refresh();
        }
    }

    private void refresh() {
        if (viewAdapter == null) {
            return;
        }
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            int index = currentItem - VISIBLE_ITEMS / 2 + i;
            View row = viewAdapter.getItem(index, rows[i], this);
            if (row != rows[i]) {
                if (rows[i] != null) {
                    removeView(rows[i]);
                }
                rows[i] = row;
                // Rows share the wheel's height equally
                addView(row, i, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            }
            row.setAlpha(index == currentItem ? 1f : 0.4f);
        }
    }

    private float itemHeight() {
        if (getHeight() > 0) {
            return getHeight() / (float) VISIBLE_ITEMS;
        }
        return 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                float step = itemHeight();
                // Finger down brings the previous item to the middle, finger up the next one
                while (event.getY() - lastY >= step) {
                    setCurrentItem(currentItem - 1);
                    lastY += step;
                }
                while (lastY - event.getY() >= step) {
                    setCurrentItem(currentItem + 1);
                    lastY -= step;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    float height = getHeight() > 0 ? getHeight() : itemHeight() * VISIBLE_ITEMS;
                    if (event.getY() < height / 3) {
                        setCurrentItem(currentItem - 1);
                    } else if (event.getY() > height * 2 / 3) {
                        setCurrentItem(currentItem + 1);
                    }
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
