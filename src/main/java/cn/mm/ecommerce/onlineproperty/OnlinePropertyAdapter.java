/*
 * Feeds a RecyclerView with one header view followed by one row per PropertyCategory. Position 0
 * always maps to the header type, and every later position p shows mData entry p - 1, so the item
 * count is the list size plus one. For example, three categories give four positions, where 1 to 3
 * show entries 0 to 2. Row clicks are passed to an optional listener together with the adapter
 * position.
 */
package cn.mm.ecommerce.onlineproperty;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.onlineproperty.datamodel.PropertyCategory;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class OnlinePropertyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final int ITEM_VIEW_TYPE_HEADER = 0;
	private final int ITEM_VIEW_TYPE_NORMAL = 1;

	/**
	 * Owned list that setData clears and refills, so later changes to the caller's list are not
	 * seen here.
	 */
	private List<PropertyCategory> mData;
	private View mHeader;
	private OnClickItemListener mOnClickItemListener;

	public OnlinePropertyAdapter() {
		mData = new ArrayList<>();
	}

	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		mOnClickItemListener = onClickItemListener;
	}

	public void setHeader(View header) {
		mHeader = header;
	}

	/**
	 * Replaces every row at once and redraws the whole list rather than animating single changes.
	 */
	public void setData(List<PropertyCategory> list) {
		mData.clear();
		mData.addAll(list);
		notifyDataSetChanged();
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// The header holder wraps mHeader directly, so setHeader has to be called before the list
		// is first laid out.
		if(viewType == ITEM_VIEW_TYPE_HEADER){
			holder = new RecyclerView.ViewHolder(mHeader){
				@Override
				public String toString() {
					return super.toString();
				}
			};
		}else if(viewType == ITEM_VIEW_TYPE_NORMAL){
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_online_property_item,parent,false);
			holder = new PropertyHolder(view);
			PropertyHolder ph = (PropertyHolder) holder;
			ph.iv = (ImageView) view.findViewById(R.id.iv_online_property_icon);
			ph.name = (TextView) view.findViewById(R.id.tv_online_property_name);

		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(isHeader(position)){
			return;
		}

		// Subtracting one undoes the header offset, so position 1 reads mData entry 0.
		PropertyCategory category = mData.get(position - 1);
		PropertyHolder ph = (PropertyHolder) holder;
		ph.iv.setImageResource(category.getImageRes());
		ph.name.setText(category.getName());
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_NORMAL;
	}

	@Override
	public int getItemCount() {
		// The extra slot is for the header, so with an empty list the header is still shown on its
		// own.
		return mData.size() + 1;
	}

	public class PropertyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		public ImageView iv;
		public TextView name;
		public PropertyHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(mOnClickItemListener != null){
				// The position passed on still includes the header offset, so a listener that
				// reads category data must subtract one.
				mOnClickItemListener.OnItemClick(v,getPosition());
			}
		}
	}

	private boolean isHeader(int position){
		return position == 0;
	}

	public interface OnClickItemListener{
		void OnItemClick(View view,int position);
	}
}
