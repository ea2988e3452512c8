/*
 * Builds each ViewPager page from a data item. createItem picks an AdapterItem by the item's type,
 * inflates its layout, runs its setup once and hands it the data. The inflated view itself serves
 * as the page object.
 */
package cn.mm.external.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.external.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 通用适配器，条目写法同 CommonRcvAdapter。
 */
public abstract class CommonPagerAdapter<T> extends BasePagerAdapter<View> {

    private List<T> mDataList;

    protected CommonPagerAdapter(@Nullable List<T> data) {
        // A null list becomes a new empty list, so getCount never has to test for null; a list
        // that is passed in is kept by reference.
        mDataList = data == null ? new ArrayList<T>() : data;
    }

    public void setData(@Nullable List<T> data) {
        // Only swaps the list; the pager sees the change after notifyDataSetChanged is called.
        mDataList = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public Object getItemType(T t) {
        return -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected View createItem(ViewGroup container, int position) {
        T data = mDataList.get(position);
        // A fresh AdapterItem is made for every page, and bindViews, setViews and handleData run
        // in that order on it.
        AdapterItem item = createItem(getItemType(data));
        View view = LayoutInflater.from(container.getContext()).inflate(item.getLayoutResId(), container, false);
        item.bindViews(view);
        item.setViews();
        item.handleData(data, position);
        return view;
    }

    @NonNull
    @Override
    protected View getViewFromItem(View item, int position) {
        return item;
    }

    @NonNull
    public abstract AdapterItem createItem(Object type);
}
