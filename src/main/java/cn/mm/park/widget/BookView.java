/*
 * A RelativeLayout with no behavior of its own. The two-argument constructor lets it be inflated
 * from XML layouts.
 */
package cn.mm.park.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BookView extends RelativeLayout {

    public BookView(Context context) {
        super(context);
    }

    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



}
