/*
 * A ScrollView that fills its viewport and takes over a touch gesture once it moves vertically by
 * more than the system touch slop; smaller movements are left to the normal ScrollView
 * interception.
 */
package cn.mm.ecommerce.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollview extends ScrollView {


    /**
     * The system touch slop in pixels, read in every constructor.
     */
    private int mTouchSlop;
    private int downX;
    private int downY;

    public MyScrollview(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        setFillViewport(true);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        setFillViewport(true);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        setFillViewport(true);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the start and later positions compare the
                // same way whichever child the touch began on.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int moveY = (int) event.getRawY();
                // Only vertical distance counts: a drag of more than mTouchSlop up or down is
                // claimed by this view, and horizontal drags fall through to super.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(event);
    }


}
