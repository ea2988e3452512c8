/*
 * Stacks two children, each the layout's full size, and switches between them by scrolling the
 * whole layout: scrollY 0 shows the first page and scrollY equal to the height shows the second.
 * onInterceptTouchEvent takes a drag only when the current page cannot scroll any further in the
 * drag's direction. onTouchEvent then follows the finger, and on release smoothTo animates with
 * the Scroller, which computeScroll advances frame by frame. mStatus changes when the settling
 * animation starts, not when it ends.
 */
package cn.mm.external.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的详情布局：第一页滑到底后继续上拉打开第二页（OPEN），第二页在顶部下拉回到第一页（CLOSE）。
 * 两个子 view 各占满整个布局高度。
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        OPEN, CLOSE
    }

    /** 拖动超过高度的这一比例就切换页面 */
    private static final float SWITCH_PERCENT = 0.2f;

    /**
     * The platform's minimum drag distance in pixels, so taps and small jitters still reach the
     * children.
     */
    private final int mTouchSlop;
    private final Scroller mScroller;
    private Status mStatus = Status.CLOSE;
    private OnSlideDetailsListener mListener;
    private float mDownY;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to exactly the layout's size, so the second page begins at
            // getHeight() and the open scroll offset equals the height.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
    }

    /**
     * The child shown by the settled status: index 0 when CLOSE, index 1 when OPEN.
     */
    private View currentPage() {
        return getChildAt(mStatus == Status.CLOSE ? 0 : 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two children there is no second page, so touches are left to the
        // children.
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the down point; a negative value means the finger moved up,
                // which on the first page means pulling toward the second.
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    // 第一页到底后上拉，或第二页在顶部下拉
                    boolean pullUp = mStatus == Status.CLOSE && dy < 0 && !currentPage().canScrollVertically(1);
                    boolean pullDown = mStatus == Status.OPEN && dy > 0 && !currentPage().canScrollVertically(-1);
                    return pullUp || pullDown;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // base is the scroll offset of the settled page: 0 for the first page, the height for the
        // second.
        int base = mStatus == Status.CLOSE ? 0 : getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: height 1000, closed (base 0), finger 150 px above the down point gives
                // target 150, so the second page shows 150 px. The clamp keeps the scroll within
                // 0..height.
                int target = (int) (base - (event.getY() - mDownY));
                scrollTo(0, Math.max(0, Math.min(getHeight(), target)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = Math.abs(getScrollY() - base);
                Status status = mStatus;
                // With SWITCH_PERCENT 0.2 and a height of 1000, a release after more than 200 px
                // of travel switches pages; after 150 px it snaps back to the same page.
                if (moved > getHeight() * SWITCH_PERCENT) {
                    status = mStatus == Status.CLOSE ? Status.OPEN : Status.CLOSE;
                }
                smoothTo(status);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void smoothTo(Status status) {
        int target = status == Status.OPEN ? getHeight() : 0;
        // startScroll takes a distance, not an end point, so the target minus the current offset
        // is passed. The invalidate call leads to computeScroll running on the next draw.
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY());
        invalidate();
        // The listener is told only on a real change, and it is told as the animation starts.
        if (status != mStatus) {
            mStatus = status;
            if (mListener != null) {
                mListener.onStatucChanged(status);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the animation runs; each frame scrolls to the
        // current value and asks for another draw until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }
}
