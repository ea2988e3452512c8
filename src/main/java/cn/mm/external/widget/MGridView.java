/*
 * A GridView whose measuring can drop the parent's height limit, so the grid reports the full
 * height that all of its rows need.
 */
package cn.mm.external.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MGridView extends GridView {
    /**
     * When false, onMeasure passes the parent's height spec through unchanged.
     */
    public boolean hasScrollBar = true;

    public MGridView(Context context) {
   this(context, null);
    }

    public MGridView(Context context, AttributeSet attrs) {
   super(context, attrs, 0);
    }

    public MGridView(Context context, AttributeSet attrs, int defStyle) {
   super(context, attrs, defStyle);
    }

    /**
     * 重写该方法，达到使GridView适应ScrollView的效果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
   if (hasScrollBar) {
	  // The bound is shifted right by two because MeasureSpec keeps the mode in the top two bits,
	  // so the size must fit in the lower 30 bits.
	  super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
		   Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
   }else{
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
    }
}
