/*
 * Draws a round checkbox whose look follows mFraction from 0 to 1: a grey ring always, a gold disc
 * that grows with the fraction, and a white tick that fades in. setChecked without animation jumps
 * to the end state. toggle animates over 200 ms starting from the current fraction, so reversing
 * mid-animation carries on from where the drawing is. The click listener set in the constructor
 * toggles, and a caller's own setOnClickListener replaces it.
 */
package cn.mm.external.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 圆形复选框：选中时金色圆底加白色对勾，可带缩放动画。自身点击即切换，调用方设置点击监听后由调用方切换。
 */
public class SmoothCheckBox extends View implements Checkable {

    private static final int COLOR_CHECKED = Color.parseColor("#C9A063");
    private static final int COLOR_UNCHECKED = Color.parseColor("#CCCCCC");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;
    /** 选中程度，0 为未选中，1 为选中 */
    private float mFraction;
    private ValueAnimator mAnimator;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 22 dp is the wanted size; resolveSize gives way to an exact size from the parent or caps
        // the size at an at-most limit.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    @Override
    public void toggle() {
        setChecked(!mChecked, true);
    }

    public void setChecked(boolean checked, boolean animate) {
        // mChecked changes at once even when animating, so isChecked reports the new state while
        // the drawing catches up.
        mChecked = checked;
        if (mAnimator != null) {
            // Any earlier animator is cancelled so that two animations don't both write mFraction.
            mAnimator.cancel();
        }
        float target = checked ? 1f : 0f;
        if (!animate) {
            mFraction = target;
            invalidate();
            return;
        }
        // Starting from the current mFraction, not from 0 or 1, keeps an interrupted animation
        // continuous.
        mAnimator = ValueAnimator.ofFloat(mFraction, target).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Example: a 66 px view gives radius 33 and stroke about 4.1. The ring is drawn at radius
        // minus stroke so its full width stays inside the bounds.
        float stroke = radius / 8f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(COLOR_UNCHECKED);
        canvas.drawCircle(cx, cy, radius - stroke, mPaint);
        // At a fraction of 0 only the ring is drawn.
        if (mFraction <= 0f) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_CHECKED);
        canvas.drawCircle(cx, cy, (radius - stroke / 2) * mFraction, mPaint);
        mTick.reset();
        // The tick's points are fractions of the radius, so the tick scales with the view.
        mTick.moveTo(cx - radius * 0.45f, cy);
        mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
        mTick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke * 1.5f);
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha((int) (255 * mFraction));
        canvas.drawPath(mTick, mPaint);
        mPaint.setAlpha(255);
    }
}
