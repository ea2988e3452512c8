/*
 * Thin subclass of CleanableEditText that only forwards the three standard view constructors and
 * adds setTextString, which hands a String to setText.
 */
package cn.mm.hkairport.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.mm.widget.CleanableEditText;

/**
 * 带清除按钮的输入框，setTextString 设置文字
 */
public class ClearableEditText extends CleanableEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextString(String text) {
        setText(text);
    }
}
