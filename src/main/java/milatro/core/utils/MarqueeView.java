/*
 * TextView whose isFocused always returns true, so a marquee ellipsize setting keeps scrolling
 * without real focus; its run method does nothing.
 */
package milatro.core.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本跑马灯效果
 *
 */
public class MarqueeView extends TextView implements Runnable {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void run() {

    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
