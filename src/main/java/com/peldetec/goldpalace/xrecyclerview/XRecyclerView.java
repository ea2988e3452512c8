/*
 * Adds three behaviours to a RecyclerView. An adapter observer toggles an empty view. A load-more
 * callback fires when scrolling stops at the last row. A refresh callback fires when a downward
 * drag that ends at the list top passes a threshold. The flags isRefreshing and isLoadingMore
 * block repeat callbacks until the caller calls refreshComplete or loadMoreComplete. Load-more
 * needs a LinearLayoutManager, and other layout managers never trigger it.
 */
package com.peldetec.goldpalace.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView with pull-down refresh, load-more at the end of the list and an empty view shown
 * while the adapter has no rows.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * A pull of this many dp from the top of the list starts a refresh.
     */
    private static final int PULL_DP = 60;

    private LoadingListener mLoadingListener;
    private View mEmptyView;
    /**
     * Set before onRefresh is called and cleared only by refreshComplete. While it is true,
     * neither refresh nor load-more fires.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;
    private int mRefreshProgressStyle;
    private int mLoadingMoreProgressStyle;
    /**
     * Raw y of the last ACTION_DOWN, reset to -1 after each ACTION_UP.
     */
    private float mDownY = -1;

    /**
     * Only the callbacks that can change the item count re-check emptiness, because range changes
     * and moves keep the count.
     */
    private final AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so a replaced adapter no longer
        // toggles the empty view.
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        checkEmpty();
    }

    private void checkEmpty() {
        Adapter adapter = getAdapter();
        // Without both an empty view and an adapter nothing changes, and the empty view keeps its
        // current visibility.
        if (mEmptyView != null && adapter != null) {
            mEmptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingMore || isRefreshing) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Fires when the last row is even partly visible. With 20 items, a last visible position
        // of 19 meets 19 >= 19 and triggers it.
        if (last >= layoutManager.getItemCount() - 1) {
            isLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = e.getRawY() - mDownY;
                mDownY = -1;
                // The threshold is in pixels. On a screen of density 2.0, 60 dp is 120 px, so the
                // drag must move more than 120 raw pixels downward.
                float threshold = PULL_DP * getResources().getDisplayMetrics().density;
                if (pulled > threshold && !canScrollVertically(-1) && !isRefreshing && mLoadingListener != null) {
                    isRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                break;
            default:
                break;
        }
        // Touch events are always passed on, so scrolling works as usual, and refresh detection
        // only observes them.
        return super.dispatchTouchEvent(e);
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }
}
