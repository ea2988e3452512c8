/*
 * Moves the whole panel sideways with translationX: 0 shows it, and the closed offset pushes it
 * one width off to the chosen side. mIsOpen records the target state, and each resize or side
 * change re-applies the closed offset while the panel is closed.
 */
package com.briredor.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 从屏幕一侧滑入的面板，关闭时整体移出父布局；由 openLayer / closeLayer 控制开合。
 */
public class SlidingLayer extends FrameLayout {

    public static final int STICK_TO_RIGHT = -2;
    public static final int STICK_TO_LEFT = -1;

    private static final int DURATION = 250;

    private int mStickTo = STICK_TO_RIGHT;
    private boolean mIsOpen = false;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickTo(int stickTo) {
        mStickTo = stickTo;
        if (!mIsOpen) {
            setTranslationX(closedOffset());
        }
    }

    /** 是否允许手指拖动开合；这个面板不跟手拖动，只由 openLayer / closeLayer 开合，相当于一直为 false */
    public void setSlidingEnabled(boolean slidingEnabled) {
    }

    public boolean isClosed() {
        return !mIsOpen;
    }

    public void openLayer(boolean smoothAnimation) {
        mIsOpen = true;
        moveTo(0, smoothAnimation);
    }

    public void closeLayer(boolean smoothAnimation) {
        mIsOpen = false;
        moveTo(closedOffset(), smoothAnimation);
    }

    private float closedOffset() {
        // Before layout the width is 0, so the screen width is used instead; stuck left gives
        // −width and any other value +width, so 400 px gives −400 or 400.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return mStickTo == STICK_TO_LEFT ? -width : width;
    }

    private void moveTo(float x, boolean smooth) {
        // Stops a running slide so that the new one starts from the current position.
        animate().cancel();
        if (smooth) {
            animate().translationX(x).setDuration(DURATION).start();
        } else {
            setTranslationX(x);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mIsOpen) {
            setTranslationX(closedOffset());
        }
    }
}
