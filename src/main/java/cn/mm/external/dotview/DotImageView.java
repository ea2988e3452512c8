/*
 * Image view that, while shown, paints a red circle in the top-right corner inside the padding.
 * When the count is positive, a white centered number is drawn on the circle. setIsShow and
 * setTipsCount each store a value and request a redraw, and onDraw paints the image first and the
 * badge over it.
 */
package cn.mm.external.dotview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 右上角带红点角标（可显示数字）的图片，如购物车图标。
 */
public class DotImageView extends AppCompatImageView {

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsShow = false;
    private int mTipsCount = 0;

    public DotImageView(Context context) {
        this(context, null);
    }

    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // This is 9 sp converted to pixels. The text size also sets the badge radius.
        mTextPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIsShow(boolean isShow) {
        mIsShow = isShow;
        invalidate();
    }

    public boolean isShow() {
        return mIsShow;
    }

    /** 角标数字，0 时只显示红点，超过 99 显示 99+ */
    public void setTipsCount(int tipsCount) {
        mTipsCount = tipsCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsShow) {
            return;
        }
        // A count doubles the circle compared with a bare dot. With a text size of 27 px, the
        // radius is 27 with a count and 13.5 without one.
        float radius = mTipsCount > 0 ? mTextPaint.getTextSize() : mTextPaint.getTextSize() / 2;
        // The center is one radius in from the right padding and one radius down from the top
        // padding, so the circle touches both padding edges.
        float cx = getWidth() - getPaddingRight() - radius;
        float cy = getPaddingTop() + radius;
        canvas.drawCircle(cx, cy, radius, mDotPaint);
        if (mTipsCount > 0) {
            String text = mTipsCount > 99 ? "99+" : String.valueOf(mTipsCount);
            // Counts above 99 show as "99+". Moving the baseline down by half of ascent plus
            // descent centers the glyphs vertically on cy, because ascent is negative.
            canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }
    }
}
