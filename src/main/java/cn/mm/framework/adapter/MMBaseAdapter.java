/*
 * Base for list adapters that recycle row views. getView builds a cell and its holder only when no
 * view is passed in, stores the holder in the view's tag, and hands view and holder to bindData
 * for every row. Subclasses supply the cell, the holder and the binding. getItem and getItemId
 * read from dataList by position.
 */
package cn.mm.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that makes each cell once (createCellView, createCellHolder) and rebinds its
 * holder for every row (bindData).
 */
public abstract class MMBaseAdapter extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<?> dataList;

    public MMBaseAdapter(Context context, List<?> dataList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    public abstract View createCellView();

    protected abstract CellHolder createCellHolder(View cell);

    protected abstract View bindData(int position, View convertView, ViewGroup parent, CellHolder holder);

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CellHolder holder;
        if (convertView == null) {
            convertView = createCellView();
            holder = createCellHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view carries the holder stored when it was first built. For this cast to
            // hold, bindData must return that same view, or one tagged the same way.
            holder = (CellHolder) convertView.getTag();
        }
        return bindData(position, convertView, parent, holder);
    }

    protected static class CellHolder {
    }
}
