/*
 * Draws a badge: a white disc, a red disc over it, then a white label. The constructor's size
 * value is the badge's full width, and draw derives every center, radius and text position from it
 * by integer division.
 */
package cn.mm.hkairport.widget.circleDrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleTextDrawable extends Drawable {

    /**
     * This constructor will create a drawable that draws text on a
     * red circle with a white outline
     *
     * @param radius 圆的直径（像素）
     * @param text   绘制文字
     */
    public CircleTextDrawable(int radius, String text) {
        mPaintWhite.setAntiAlias(true);
        mPaintWhite.setColor(Color.WHITE);

        mPaint = new Paint();
        mRect = new RectF(0, 0, radius, radius);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10);

        this.radius = radius;
        this.drawText = text;
    }

    private int radius;
    private String drawText;
    private Paint mPaintWhite = new Paint();
    private Paint mPaint;
    private RectF mRect;
    private Paint mTextPaint;

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(radius / 2, radius / 2, radius / 2, mPaintWhite);

        // Shrinking center and radius by one keeps the red disc flush at left and top, so white
        // shows mainly right and bottom.
        canvas.drawCircle(radius / 2 - 1, radius / 2 - 1, radius / 2 - 1, mPaint);

        Rect rect = new Rect();
        mTextPaint.getTextBounds(drawText, 0, drawText.length(), rect);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Centers a line in a band size/2 high; size 20, top -11, bottom 3 gives (10-3-11)/2+11 =
        // 9.
        int baseline = (radius / 2 - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Starts half the text width left of center, minus 3; width 12, size 20 gives 1.
        canvas.drawText(drawText, radius / 2 - rect.width() / 2 - 3, baseline + 3, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        // Reports the full diameter.
        return radius;
    }
}
