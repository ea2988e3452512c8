/*
 * Wraps another RecyclerView adapter to add an optional header and footer view. Positions are
 * shifted by the header count in both directions: lookups into the wrapped adapter subtract it,
 * and the wrapped adapter's change events are forwarded with it added. Header and footer get their
 * own view types and fixed holders that are never bound, and on a GridLayoutManager they span the
 * full row.
 */
package cn.mm.external.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 给任意 RecyclerView.Adapter 加上头部和尾部：头部在位置 0，尾部在最后，被包装的条目位置后移一位。
 */
public class RcvAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The wrapped adapter's own view types must not equal these values or the values reached by
     * stepping them up by 2; otherwise its rows would be taken for the header or footer.
     */
    private static final int TYPE_HEADER = 99930;
    private static final int TYPE_FOOTER = 99931;

    private final RecyclerView.Adapter mWrapped;
    private View mHeaderView;
    private View mFooterView;
    // 换了头部或尾部视图就换一个类型，回收池里包着旧视图的 holder 不会再被拿来显示
    private int mHeaderType = TYPE_HEADER;
    private int mFooterType = TYPE_FOOTER;
    private View mFooterTypeView; // 尾部类型对应的视图，移除尾部后仍记着

    public RcvAdapterWrapper(@NonNull RecyclerView.Adapter adapter, @Nullable RecyclerView.LayoutManager layoutManager) {
        mWrapped = adapter;
        // Each event is relayed at the shifted position; with a header, items inserted at 2 in the
        // wrapped list are announced at 3.
        mWrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            }
        });
        if (layoutManager instanceof GridLayoutManager) {
            // 头部和尾部占满一行
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return type == mHeaderType || type == mFooterType ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public void setHeaderView(@NonNull View headerView) {
        if (mHeaderView != null && mHeaderView != headerView) {
            // Steps by 2 so header types stay at even offsets from 99930 (99930, 99932, …) and
            // footer types at odd ones (99931, 99933, …), and the two never collide.
            mHeaderType += 2;
        }
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(@NonNull View footerView) {
        // Compared with mFooterTypeView rather than mFooterView, so removing the footer and then
        // setting the same view again keeps its type, and existing holders stay usable.
        if (mFooterTypeView != null && mFooterTypeView != footerView) {
            mFooterType += 2;
        }
        mFooterView = footerView;
        mFooterTypeView = footerView;
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        // mFooterTypeView is left in place so a later setFooterView can tell whether the view
        // changed.
        mFooterView = null;
        notifyDataSetChanged();
    }

    private int getHeaderCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mWrapped.getItemCount() + (mFooterView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, three wrapped items and a footer, the count is 5: position 0 is the
        // header, 4 is the footer, and 1 to 3 map to wrapped positions 0 to 2.
        if (mHeaderView != null && position == 0) {
            return mHeaderType;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return mFooterType;
        }
        return mWrapped.getItemViewType(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == mHeaderType) {
            return new FixedHolder(mHeaderView);
        }
        if (viewType == mFooterType) {
            return new FixedHolder(mFooterView);
        }
        return mWrapped.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are left unbound; wrapped holders get the position minus the
        // header count.
        if (!(holder instanceof FixedHolder)) {
            mWrapped.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
            // A view without layout params gets full width and its own content height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
