/*
 * Lets a TextView with clickable spans consume a touch only when it lands on a link.
 * LocalLinkMovementMethod, set as the view's movement method, finds the span under the finger and
 * sets the view's linkHit flag. onTouchEvent reports that flag, so touches anywhere else return
 * false and reach the parent, such as a list row.
 */
package cn.mm.hkairport.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with spans that takes a touch only when it hits a link, so a list row still gets its clicks.
 */
public class TextViewFixTouchConsume extends TextView {

    private boolean linkHit;

    public TextViewFixTouchConsume(Context context) {
        super(context);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reset before each event; the base TextView passes the event to its movement method,
        // which may set the flag to true.
        linkHit = false;
        super.onTouchEvent(event);
        return linkHit;
    }

    /**
     * Movement method that acts on a link under the finger and tells the view whether it hit one.
     */
    public static class LocalLinkMovementMethod extends LinkMovementMethod {

        /**
         * A single shared instance, created on the first getInstance call.
         */
        private static LocalLinkMovementMethod sInstance;

        public static LocalLinkMovementMethod getInstance() {
            if (sInstance == null) {
                sInstance = new LocalLinkMovementMethod();
            }
            return sInstance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            // Converts the touch into text-layout coordinates by removing the padding and adding
            // the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // With no span at that offset, false is returned and linkHit stays false.
            if (links.length == 0) {
                return false;
            }
            // ACTION_DOWN only claims the gesture; the click happens on ACTION_UP, and only the
            // first span found is clicked.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            }
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).linkHit = true;
            }
            return true;
        }
    }
}
