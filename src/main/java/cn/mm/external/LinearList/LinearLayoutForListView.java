/*
 * Builds a vertical, non-scrolling list from a BaseAdapter, creating a child view for every
 * adapter position with no view recycling. setAdapter swaps the data-set observer, clears all
 * children and calls bindLinearLayout, which adds each item view tagged with its index and puts a
 * divider between neighbouring items. Whenever the adapter reports a change, the observer calls
 * setAdapter with the same adapter, so the whole list is rebuilt from scratch.
 */
package cn.mm.external.LinearList;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.mm.external.R;

/**
 * A vertical LinearLayout that lays out the views of a BaseAdapter, like a non-scrolling ListView.
 */
public class LinearLayoutForListView extends LinearLayout {
    private static final String TAG = LinearLayoutForListView.class.getSimpleName();
    //使用的 adapter
    private BaseAdapter adapter = null;
    private OnLinearItemClickListener mItemClickListener;
    private OnClickListener onClickListener = null;

    /**
     * Zero selects the generated grey line; any other value is inflated as a layout resource for
     * each divider. It is read only while views are built, so a change takes effect on the next
     * bind.
     */
    private int divider = 0;

    public LinearLayoutForListView(Context context) {
        this(context, null);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void setDivider(int divider) {
        this.divider = divider;
    }

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The rebuild goes through setAdapter, which unregisters and re-registers this same
            // observer before rebinding.
            setAdapter(adapter);
        }
    };

    /**
     * bind listView
     */
    public void bindLinearLayout() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            // Passing a null convertView makes the adapter create a fresh view for each position
            // on every rebind.
            View view = adapter.getView(i, null, LinearLayoutForListView.this);
            //set index tag
            view.setTag(R.id.linear_clicked, i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so one set after binding still
                    // receives clicks.
                    if (mItemClickListener != null) {
                        int index = (int) v.getTag(R.id.linear_clicked);
                        mItemClickListener.onLinearItemClicked(index, v);
                    }
                }
            });
            addView(view);

            //not for last view then add divider
            if (i != count - 1) {
                View line =
                        divider == 0 ? generateDivider() : LayoutInflater.from(getContext()).inflate(divider, this , false);
                addView(line);
            }
        }
        Log.v("countTAG", "" + count);
    }

    /**
     * generate normal divider
     */
    private View generateDivider() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The divider is full width and 1 pixel tall.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(Color.parseColor("#FFE4E4E4"));
        return linearLayout;
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter is detached before the children are cleared, so its later changes no
        // longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(mDataSetObserver);
        }
        //remove all views
        removeAllViews();

        this.adapter = adapter;
        if (adapter != null) {
            this.adapter.registerDataSetObserver(mDataSetObserver);
        }
        //rebind the item views
        bindLinearLayout();
        requestLayout();
        invalidate();
    }

    /**
     * 添加一个foot对象在listView的尾部
     *
     * @param foot
     */
    public void addFootView(View foot) {
        // The footer and its divider go after the current children. The next setAdapter or data
        // change removes them, because removeAllViews clears every child.
        View divider = this.divider == 0 ? generateDivider()
                : LayoutInflater.from(getContext()).inflate(this.divider, this, false);
        //添加顶部再线条
        addView(divider);

        addView(foot);
    }


    /**
     * add linear item listener
     *
     * @param itemClickListener
     */
    public void setOnLinearItemClickListener(OnLinearItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnclickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnLinearItemClickListener {
        void onLinearItemClicked(int position, View convertView);
    }
}
