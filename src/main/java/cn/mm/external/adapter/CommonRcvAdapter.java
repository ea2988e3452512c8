/*
 * Adapts a list to RecyclerView through AdapterItem objects. getItemViewType turns each item's
 * type object into a small index. onCreateViewHolder asks createItem for an AdapterItem of that
 * type and inflates its layout once. onBindViewHolder then only passes the data and position to
 * that item.
 */
package cn.mm.external.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.mm.external.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器：每种条目类型由 createItem 生成一个 AdapterItem。
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter.RcvAdapterItem> {

    private List<T> mDataList;

    /** 条目类型对象，下标即 RecyclerView 的 viewType */
    private final List<Object> mTypes = new ArrayList<>();

    protected CommonRcvAdapter(@Nullable List<T> data) {
        mDataList = data == null ? new ArrayList<T>() : data;
    }

    public void setData(@Nullable List<T> data) {
        // Only swaps the list; no change is announced until a notify method is called.
        mDataList = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 条目类型，默认只有一种
     */
    public Object getItemType(T t) {
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Types get indexes in first-seen order and are matched with equals: for types "A" then
        // "B", "A" maps to 0 and "B" to 1, and a later "A" reuses 0. With the default -1, every
        // item maps to 0.
        Object type = getItemType(mDataList.get(position));
        int index = mTypes.indexOf(type);
        if (index < 0) {
            mTypes.add(type);
            index = mTypes.size() - 1;
        }
        return index;
    }

    @Override
    public RcvAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType came from getItemViewType, which already stored that type, so the lookup is in
        // range.
        return new RcvAdapterItem(parent, createItem(mTypes.get(viewType)));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RcvAdapterItem holder, int position) {
        holder.item.handleData(mDataList.get(position), position);
    }

    /**
     * @param type 条目类型，即 getItemType 的返回值
     */
    @NonNull
    public abstract AdapterItem createItem(Object type);

    public static class RcvAdapterItem extends RecyclerView.ViewHolder {

        final AdapterItem item;

        RcvAdapterItem(ViewGroup parent, AdapterItem item) {
            // Inflated with the parent so it gets proper layout params, but not attached, because
            // RecyclerView attaches holder views itself.
            super(LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false));
            this.item = item;
            item.bindViews(itemView);
            item.setViews();
        }
    }
}
