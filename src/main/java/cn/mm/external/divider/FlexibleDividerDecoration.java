/*
 * Base class for solid-color RecyclerView dividers. getItemOffsets reserves space after every item
 * except the last, and onDraw paints a rectangle for each visible child that passes the same
 * position check. Subclasses supply the direction through getDividerBound and setItemOffsets. The
 * Builder carries color and thickness into the constructor, which copies them once into a shared
 * Paint and mSize.
 */
package cn.mm.external.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 纯色分割线基类：最后一个条目之后不画。
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected final Paint mPaint = new Paint();
    protected final int mSize;

    protected FlexibleDividerDecoration(Builder builder) {
        mPaint.setColor(builder.mColor);
        mSize = builder.mSize;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // last is the final adapter position. With 5 items, last is 4, so the children at
        // positions 0 to 3 get a divider. With no adapter, last is 0, so nothing is drawn at all.
        int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children that report NO_POSITION, such as rows being removed, are skipped. So is the
            // last item, matching the zero offset that getItemOffsets gives it.
            if (position == RecyclerView.NO_POSITION || position >= last) {
                continue;
            }
            c.drawRect(getDividerBound(child, parent), mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount() - 1;
        // This uses the same test as onDraw, so space is reserved only where a divider will be
        // painted.
        if (position == RecyclerView.NO_POSITION || position >= last) {
            outRect.set(0, 0, 0, 0);
        } else {
            setItemOffsets(outRect);
        }
    }

    /** 分割线在 parent 中的位置 */
    protected abstract Rect getDividerBound(View child, RecyclerView parent);

    protected abstract void setItemOffsets(Rect outRect);

    @SuppressWarnings("unchecked")
    public static class Builder<T extends Builder> {
        protected final Context mContext;
        private int mColor = 0xFFE4E4E4;
        /**
         * The thickness is 2 pixels when size() is never called.
         */
        private int mSize = 2;

        public Builder(Context context) {
            mContext = context;
        }

        public T color(int color) {
            mColor = color;
            return (T) this;
        }

        public T colorResId(@ColorRes int colorId) {
            // The resource is resolved through the builder's context at the moment this is called.
            return color(ContextCompat.getColor(mContext, colorId));
        }

        /** 分割线粗细，像素 */
        public T size(int size) {
            mSize = size;
            return (T) this;
        }
    }
}
