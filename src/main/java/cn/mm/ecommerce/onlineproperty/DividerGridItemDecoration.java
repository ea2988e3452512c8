/*
 * Pulls the theme's android:listDivider drawable once and uses it both to reserve space around
 * each grid cell and to paint lines in that space. getItemOffsets and onDraw both use the same
 * intrinsic width and height, so the lines drawn fill exactly the gaps that were reserved.
 */
package cn.mm.ecommerce.onlineproperty;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider under and to the right of every cell of a grid.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // Reads from the context's theme, so a theme without listDivider yields a null drawable.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        // A TypedArray must be recycled after use. The drawable is already held in mDivider, so
        // recycling here is fine.
        a.recycle();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With no divider there is nothing to reserve, so outRect keeps whatever it already holds.
        if (mDivider == null) {
            return;
        }
        // Reserves room only on the right and the bottom. For example, a divider 2 px wide and 1
        // px high gives each cell a 2 px gap to its right and a 1 px gap below it.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Only the children currently laid out are visited, so only visible cells get lines.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // bottom edge, running under the right-hand divider too
            int left = child.getLeft() - params.leftMargin;
            // Adding the divider width makes the bottom line cover the corner where it meets the
            // right-hand line.
            int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            // right edge
            int vLeft = child.getRight() + params.rightMargin;
            mDivider.setBounds(vLeft, child.getTop() - params.topMargin,
                    vLeft + mDivider.getIntrinsicWidth(), child.getBottom() + params.bottomMargin);
            mDivider.draw(c);
        }
    }
}
