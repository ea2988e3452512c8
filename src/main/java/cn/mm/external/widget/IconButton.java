/*
 * Centres the left drawable and the text as one group. The gravity keeps the content at the left
 * edge, and onDraw shifts the whole drawing right by half the free width.
 */
package cn.mm.external.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 左侧图标和文字一起居中的按钮。
 */
public class IconButton extends AppCompatButton {

    public IconButton(Context context) {
        this(context, null);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        float textWidth = getPaint().measureText(getText().toString());
        float contentWidth = textWidth + (left == null ? 0 : left.getIntrinsicWidth() + getCompoundDrawablePadding());
        // Example: width 300, padding 20 and 20, text 100, icon 24, drawable padding 8 gives
        // content 132 and free space 128, so the shift is 64. When the content is wider than the
        // space, the shift is 0.
        float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
        canvas.save();
        canvas.translate(Math.max(0, free / 2), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
