// Stand-in for the kankan wheel library's WheelView: a vertical picker that shows the items around the current one and moves it on drag, fling or tap.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * The rows are real child views from the adapter: visibleItems rows with the current item in the
 * middle row (marked selected and drawn on a band), blank rows past either end.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint bandPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final GestureDetector gestureDetector;
    /** Drag distance not yet turned into whole items. */
    private float scrolled;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);
        bandPaint.setColor(0x2200A0E9);
        linePaint.setColor(0x8800A0E9);
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrolled = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging up brings the next items into the middle.
                scrolled += distanceY;
                int h = itemHeight();
                int steps = (int) (scrolled / h);
                if (steps != 0) {
                    scrolled -= steps * h;
                    moveBy(steps);
                }
                return true;
            }

            // Each fling jumps straight to the target item with no animation, unlike the library's
            // WheelView, which scrolls smoothly and then settles on an item.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // About one item for every item height per tenth of a second.
                moveBy(-(int) (velocityY / 10 / itemHeight()));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View middle = getChildAt(visibleItems / 2);
                int top = middle == null ? 0 : middle.getTop();
                moveBy((int) Math.floor((e.getY() - top) / itemHeight()));
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the adapter's items is ignored; a real change is told to the listeners. */
    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void moveBy(int steps) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps));
        setCurrentItem(target);
    }

    private int itemHeight() {
        View middle = getChildAt(visibleItems / 2);
        if (middle != null && middle.getHeight() > 0) {
            return middle.getHeight();
        }
        return Math.max(1, getHeight() / visibleItems);
    }

    /** Lays out the rows for the current item. */
    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        int first = currentItem - visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            int index = first + i;
            // convertView is always null here, so each rebuild makes fresh rows; the library's
            // WheelView hands recycled row views back to the adapter.
            View row = index >= 0 && index < count
                    ? adapter.getItem(index, null, this) : adapter.getEmptyItem(null, this);
            row.setSelected(index == currentItem && count > 0);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View middle = getChildAt(visibleItems / 2);
        if (middle != null) {
            canvas.drawRect(0, middle.getTop(), getWidth(), middle.getBottom(), bandPaint);
            canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), linePaint);
            canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event) || true;
    }
}
