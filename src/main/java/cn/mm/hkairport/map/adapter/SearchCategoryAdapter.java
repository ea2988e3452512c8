/*
 * Backs a list view with category entries, each shown as a title and an icon resource taken from
 * its entity. setData replaces the held list and addData appends to it, and both notify the view
 * so getCount and getView read the new contents. getView reuses recycled rows through the Holder
 * kept in each row's tag.
 */
package cn.mm.hkairport.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.hkairport.R;
import cn.mm.hkairport.map.entity.SearchCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryAdapter extends BaseAdapter {
	private List<SearchCategoryEntity> history = new ArrayList<SearchCategoryEntity>();
	private LayoutInflater inflater;
	private Context context;
	public SearchCategoryAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it,
	 * and those addData makes here, are shared.
	 */
	public void setData(ArrayList<SearchCategoryEntity> data) {
		this.history = data;
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<SearchCategoryEntity> data) {
		this.history.addAll(data);
		this.notifyDataSetChanged();
	}

	/**
	 * The cast cannot fail because the field starts as an ArrayList and setData accepts only
	 * ArrayList.
	 */
	public ArrayList<SearchCategoryEntity> getData() {
		return (ArrayList<SearchCategoryEntity>) history;
	}


	public int getCount() {
		return history.size();
	}

	public Object getItem(int position) {
		return history.get(position);
	}

	/**
	 * Ids are plain positions, so an item's id changes when items before it are added or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
    	Holder holder = null;
        if (convertView == null) {
        	holder = new Holder();
        	convertView = inflater.inflate(R.layout.cell_search_category, null);
        	holder.name = (TextView) convertView.findViewById(R.id.cell_search_category_title);
			holder.shopPic = (ImageView) convertView.findViewById(R.id.cell_search_category_img);
        	convertView.setTag(holder);
        }else {
        	holder = (Holder) convertView.getTag();
        }

        SearchCategoryEntity poi = history.get(position);

		holder.name.setText(poi.getTitle());
		holder.shopPic.setImageResource(poi.getIc_ID());
		
        return convertView;
	}
    static class Holder {
        TextView name;
		ImageView shopPic;
    }	
}
