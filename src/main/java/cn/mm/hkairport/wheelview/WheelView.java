/*
 * A vertical picker that lays out one child per visible slot, taken from a WheelViewAdapter around
 * currentItem. It rebuilds every child whenever the adapter data, the cyclic flag, the visible
 * count or the current item changes. Drags become whole-item steps through setCurrentItem, and
 * registered OnWheelScrollListeners hear when a drag starts and ends. Nothing is animated; the
 * shown items jump as the finger crosses each item height.
 */
package cn.mm.hkairport.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.mm.hkairport.wheelviewadapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直显示 visibleItems 个条目，当前条目在中间；上下拖动一格换一个条目
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private boolean cyclic = false;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private float lastY;
    /** 自上次换条目以来拖动的像素 */
    private float scrolled;
    /**
     * True from the first ACTION_MOVE of a drag until its ACTION_UP or ACTION_CANCEL; it keeps the
     * start and finish events paired.
     */
    private boolean scrolling;

    /**
     * Keeps the shown children in step with the adapter: any change or invalidation rebuilds them.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 循环时下标取模，否则限制在 0..count-1
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (cyclic) {
            // With 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11 and 12 becomes 0; the double
            // modulo is needed because Java's % keeps the sign of a negative index.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Rebuilds only when the wrapped or clamped index differs, so dragging past an end of a
        // non-cyclic wheel does no work.
        if (index != currentItem) {
            currentItem = index;
            rebuild();
        }
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Slots run from currentItem - half to currentItem + half, which is 2 * half + 1 children:
        // visibleItems 5 gives current-2 to current+2, and 4 also gives 5 children.
        int half = visibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            View item;
            if (count > 0 && cyclic) {
                item = viewAdapter.getItem(((index % count) + count) % count, null, this);
            } else if (index < 0 || index >= count) {
                item = viewAdapter.getEmptyItem(null, this);
            } else {
                item = viewAdapter.getItem(index, null, this);
            }
            if (item == null) {
                item = new View(getContext());
            }
            item.setAlpha(i == 0 ? 1f : 0.4f);
            // Height 0 with weight 1 gives every slot an equal share of the wheel's height; the
            // centre slot is opaque and the others are faded to 0.4.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means child item views never receive touches; the wheel handles
        // each gesture itself.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrolled = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrolled += event.getY() - lastY;
                lastY = event.getY();
                // Example: a 500 px wheel with 5 visible items has itemHeight 100; a 250 px
                // downward drag steps back two items and leaves scrolled at 50.
                int itemHeight = getHeight() / Math.max(1, visibleItems);
                if (itemHeight > 0) {
                    // 向下拖显示前一个条目，向上拖显示后一个
                    while (scrolled >= itemHeight) {
                        setCurrentItem(currentItem - 1);
                        scrolled -= itemHeight;
                    }
                    while (scrolled <= -itemHeight) {
                        setCurrentItem(currentItem + 1);
                        scrolled += itemHeight;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolled = 0;
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
