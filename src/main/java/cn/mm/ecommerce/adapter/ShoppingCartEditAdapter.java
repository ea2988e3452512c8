/*
 * Shows an editable shopping cart as a sectioned list: each store is a section with a header row,
 * one row per cart item, and a footer row only when the store has discount entries. Selection
 * flags live on the shared StoreShoppingCartInfo and ShoppingCartInfo objects held in mData. Click
 * handlers change those flags first and then post a row refresh through mHandler, so rebinding
 * redraws the checkboxes. Deletion, quantity changes, selection changes and variant-sheet requests
 * are passed to listeners that the owner sets through the setters. The two position helpers turn
 * section and item indexes into flat adapter positions by counting header, item and footer rows.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.DiscountInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.ShopInfo;
import cn.mm.ecommerce.datamodel.ShoppingCartInfo;
import cn.mm.ecommerce.datamodel.StoreInfo;
import cn.mm.ecommerce.datamodel.StoreShoppingCartInfo;
import cn.mm.ecommerce.requestItem.GetShopInfo;
import cn.mm.ecommerce.tools.OnCommodityNumChangedListener;
import cn.mm.ecommerce.tools.OnCommoditySelectListener;
import cn.mm.ecommerce.tools.OnDelBtnClickedListener;
import cn.mm.ecommerce.tools.OnShowBottomSheetViewListener;
import cn.mm.external.LinearList.LinearLayoutForListView;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.sectionrecyclerview.SectionedRecyclerViewAdapter;
import cn.mm.external.widget.HorizontalNumberPicker;
import cn.mm.external.widget.HorizontalNumberPickerListener;
import cn.mm.external.widget.SmoothCheckBox;
import cn.mm.log.Logger;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.ViewFinder;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

// 购物车在编辑状态下的列表适配器
public class ShoppingCartEditAdapter
	extends SectionedRecyclerViewAdapter<ShoppingCartEditAdapter.ShoppingCartHeaderHolder
			, ShoppingCartEditAdapter.ShoppingCartContentHolder, ShoppingCartEditAdapter.ShoppingCartFooterHolder>
{
	/**
	 * Set once in the constructor and used for all three row layouts.
	 */
	private LayoutInflater					mInflater;
	/**
	 * The list that every count, bind and position method reads.
	 */
	private List<StoreShoppingCartInfo>		mData  = new ArrayList<>();
	private OnDelBtnClickedListener			mDelBtnClickedListener;
	/**
	 * Created on the thread that builds the adapter, and posted to by both refresh helpers.
	 */
	private Handler							mHandler  = new Handler();
	private OnShowBottomSheetViewListener	mOnShowBottomSheetViewListener;
	private Context							mContext;
	private OnCommoditySelectListener		mOnCommoditySelectListener;
	private OnCommodityNumChangedListener	mOnCommodityNumChangedListener;

	public ShoppingCartEditAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * A non-empty list is kept as given, not copied. A null or empty argument clears whatever list
	 * is currently held, which may be one an earlier caller passed in.
	 */
	public void setData(List<StoreShoppingCartInfo> data)
	{
		if (ObjectUtils.isNotEmpty(data))
			mData = data;
		else
			mData.clear();
		notifyDataSetChanged();
	}

    /**
     * Returns the live list, so changing its flags or entries changes what the adapter shows after
     * the next notify.
     */
    public List<StoreShoppingCartInfo> getData()
    {
        return mData;
    }

    @Override
	protected int getSectionCount()
	{
		return mData.size();
	}

	@Override
	protected int getItemCountForSection(int section)
	{
		// Counts only item rows; header and footer rows are added by the sectioned base adapter.
		return mData.get(section).getShoppingCartInfos().size();
	}

	/**
	 * A footer row exists only for a non-null, non-empty discount list, which is the same test
	 * getPositionForSection and getPositionForItem use.
	 */
	@Override
	protected boolean hasFooterInSection(int section)
	{
		List<DiscountInfo> infos = mData.get(section).getDiscountInfo();
		return infos != null && !infos.isEmpty();
	}

	@Override
	protected ShoppingCartHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = mInflater.inflate(R.layout.layout_cart_type_list_item, parent, false);
		return new ShoppingCartHeaderHolder(itemView);
	}

	@Override
	protected ShoppingCartFooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = mInflater.inflate(R.layout.layout_cart_item_footer, parent, false);
		return new ShoppingCartFooterHolder(itemView);
	}

	@Override
	protected ShoppingCartContentHolder onCreateItemViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = mInflater.inflate(R.layout.layout_cart_goods_list_item_edit, parent, false);
		return new ShoppingCartContentHolder(itemView);
	}

	@Override
	protected void onBindSectionHeaderViewHolder(final ShoppingCartHeaderHolder holder, final int section)
	{
		// The same object is changed by the click handler below, so a selection made here is seen
		// by every later bind and by setAllIsSelected.
		StoreShoppingCartInfo shopInfo = mData.get(section);

		String name = shopInfo.getStoreName();
		// The placeholder stays visible until the fetched store name arrives.
		if (TextUtils.isEmpty(name))
			name = "示例店铺";
		holder.storeNameView.setText(name);

		// 计算position
		final int startPosition = getPositionForSection(section);

		// The whole header row forwards clicks to this checkbox through the tag.
		holder.headerCheckBox.setChecked(shopInfo.isSelected());
		holder.headerCk.setTag(holder.headerCheckBox);
		// Reads the checkbox's current state and writes its inverse into the store and each of its
		// items. The checkbox itself is not toggled here; it is redrawn by the refresh. Example: a
		// store with 3 items whose header is at position 4 refreshes positions 4 to 7, and the
		// footer row is not included.
		holder.headerCk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				SmoothCheckBox smoothCheckBox = (SmoothCheckBox) v.getTag();
				final boolean isChecked = smoothCheckBox.isChecked();
				shopInfo.setSelected(!isChecked);
				List<ShoppingCartInfo> shoppingCartInfos = shopInfo.getShoppingCartInfos();
				for (ShoppingCartInfo info : shoppingCartInfos)
					info.setSelected(!isChecked);
				Logger.error("onCheckedChanged", "isChecked : " + isChecked);
				specialUpdate(startPosition, shoppingCartInfos.size() + 1);
				if (mOnCommoditySelectListener != null)
					mOnCommoditySelectListener.onCommoditySelected();
			}
		});

		// 加载商户名称
		final TextView nameView = holder.storeNameView;
		// Each bind makes a new request object, and the tag set on nameView marks which request is
		// the newest.
		final GetShopInfo request = new GetShopInfo(shopInfo.getStoreId());
		nameView.setTag(request);
		// Runs after the header is bound. The fetched name replaces the text only when the
		// header was not rebound since this request and the response holds at least one
		// store info, and the first entry is used.
		HttpEngine.invoke(mContext, request, new MyJsonCallback() {
			@Override
			public void onSuccess(MyResponse response, Call call, Response response1)
			{
				ShopInfo shopInfo = response.getShopInfo();
				if (shopInfo == null)
					return;
				StoreInfo[] storeInfo = shopInfo.getStoreInfo();
				if (storeInfo == null || storeInfo.length <= 0)
					return;
				if (nameView.getTag() != request)
					return;
				nameView.setText(storeInfo[0].getName());
			}
		});
	}

	@Override
	protected void onBindSectionFooterViewHolder(ShoppingCartFooterHolder holder, int section)
	{
		// A new list adapter is built on every bind from the section's discount list, so the
		// footer always shows the current entries.
		final QuickAdapter<DiscountInfo> adapter = new QuickAdapter<DiscountInfo>(mContext
				, R.layout.layout_cart_discount_item, mData.get(section).getDiscountInfo())
		{
			@Override
			protected void convert(BaseAdapterHelper helper, DiscountInfo item)
			{
				((TextView) helper.getView(R.id.discount_name_view)).setText(item.getName());
				TextView textView = helper.getView(R.id.discount_value_view);
				// The amount is shown with a leading minus sign, for example 5 becomes "-5".
				textView.setText("-" + item.getTiggerAmount());
			}
		};

		holder.footerListView.setAdapter(adapter);
	}

	@Override
	protected void onBindItemViewHolder(final ShoppingCartContentHolder holder, final int section, final int position)
	{
		final StoreShoppingCartInfo cartInfo = mData.get(section);
		final List<ShoppingCartInfo> cartInfos = cartInfo.getShoppingCartInfos();
		// Section and position are the values at bind time. The delete, quantity and selection
		// callbacks below capture them and report those values back.
		final ShoppingCartInfo shoppingCartInfo = cartInfos.get(position);

		// The image view is forced to a fixed 300 by 220 size, and the same size is passed to the
		// image load so the placeholder matches.
		int iconWidth = 300;
		int iconHeight = 220;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconView.getLayoutParams();
		params.width = iconWidth;
		params.height = iconHeight;
		holder.iconView.setLayoutParams(params);
		GlideUtils.loadImage(mContext, shoppingCartInfo.getIconId().intValue(), holder.iconView, iconWidth
				, iconHeight, R.drawable.default_image_300_220);

		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (mDelBtnClickedListener != null)
					mDelBtnClickedListener.onDelBtnClicked(shoppingCartInfo, section, position);
			}
		});

		// 加载商品型号数据
		String modelString = getModelString(shoppingCartInfo);
		holder.modelTextView.setText(modelString);
		// The variant row stays hidden but keeps its space when the item has neither colors nor
		// specs to choose from.
		if (ObjectUtils.isEmpty(shoppingCartInfo.getColors())
				&& ObjectUtils.isEmpty(shoppingCartInfo.getSpecs())) {
			holder.modelTypeView.setVisibility(View.INVISIBLE);
		} else {
			holder.modelTypeView.setVisibility(View.VISIBLE);
		}
		holder.modelTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mOnShowBottomSheetViewListener.onBottomSheetShown(v, shoppingCartInfo);
			}
		});

		// Shows the stored quantity; the listener below writes later changes back into the same
		// item.
		holder.mPicker.setValue(shoppingCartInfo.getQty());

		// 开始改变列表项状态
		holder.mCheckBox.setChecked(shoppingCartInfo.isSelected());
		holder.contentCK.setTag(holder.mCheckBox);
		// Toggles the item, then marks the store selected only if every item in the section is
		// selected. The loop stops at the first unselected item. Only the section's header
		// position is refreshed, because the item's own checkbox was already changed directly.
		holder.contentCK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				SmoothCheckBox smoothCheckBox = (SmoothCheckBox) v.getTag();
				final boolean isChecked;
				isChecked = smoothCheckBox.isChecked();
				smoothCheckBox.setChecked(!isChecked);
				shoppingCartInfo.setSelected(!isChecked);
				boolean isStoreOrderBeChecked = true;
				for (ShoppingCartInfo info : cartInfos) {
					isStoreOrderBeChecked = info.isSelected();
					if (!isStoreOrderBeChecked)
						break;
				}
				cartInfo.setSelected(isStoreOrderBeChecked);
				// 计算position
				int newPosition = getPositionForSection(section);

				specialUpdateItem(newPosition);

				if (mOnCommoditySelectListener != null)
					mOnCommoditySelectListener.onCommoditySelected();
			}
		});

		holder.mPicker.setListener(new HorizontalNumberPickerListener()
		{
			@Override
			public void onHorizontalNumberPickerChanged(HorizontalNumberPicker src, int newValue, int oldValue)
			{
				// The model is updated before the listener runs, so the listener sees the new
				// quantity together with the old one.
				shoppingCartInfo.setQty(newValue);
				if (mOnCommodityNumChangedListener != null)
					mOnCommodityNumChangedListener.onCommodityNumChanged(src, oldValue, shoppingCartInfo, section, position);
			}

			@Override
			public void onHorizontalNumberPickerChangedBefore(HorizontalNumberPicker src, int newValue, int oldValue)
			{

			}
		});
	}

	/**
	 * Both values present give "color,spec". With only one present, that one is returned; with
	 * neither, an empty string.
	 */
	@NonNull
	private String getModelString(ShoppingCartInfo shoppingCartInfo)
	{
		String modelString = "";
		String color = shoppingCartInfo.getColor();
		String spec = shoppingCartInfo.getSpec();
		if (!TextUtils.isEmpty(color) && !TextUtils.isEmpty(spec)) {
			modelString = color + "," + spec;
		} else {
			if (!TextUtils.isEmpty(color)) {
				modelString = color;
			}
			if(!TextUtils.isEmpty(spec)){
				modelString = spec;
			}
		}

		return modelString;
	}

	public void setOnDelBtnClickedListener(OnDelBtnClickedListener l)
	{
		mDelBtnClickedListener = l;
	}

	public void setOnShowBottomSheetViewListener(OnShowBottomSheetViewListener l)
	{
		mOnShowBottomSheetViewListener = l;
	}

	public void setOnCommoditySelectListener(OnCommoditySelectListener l)
	{
		mOnCommoditySelectListener = l;
	}

	public void setOnCommodityNumChangedListener(OnCommodityNumChangedListener l)
	{
		mOnCommodityNumChangedListener = l;
	}

	/**
	 * Posting defers the range notify until after the current click callback has returned.
	 */
	private void specialUpdate(final int positionStart, final int itemCount)
	{
		Runnable runnable = new Runnable() {
			@Override
			public void run()
			{
				notifyItemRangeChanged(positionStart, itemCount);
			}
		};
		mHandler.post(runnable);
	}

	/**
	 * Same deferral as specialUpdate, but for a single row.
	 */
	private void specialUpdateItem(final int position)
	{
		Runnable runnable = new Runnable() {
			@Override
			public void run()
			{
				notifyItemChanged(position);
			}
		};
		mHandler.post(runnable);
	}

	/**
	 * 根据给定的section位置获取相应headerview的position
	 *
	 * @param section 给定的section位置
	 * @return 给定的section位置所对应的headerview的position
	 */
	public int getPositionForSection(int section)
	{
		int position = 0;
		for (int i = 0; i < section; i++) {
			StoreShoppingCartInfo cartInfo = mData.get(i);
			position += cartInfo.getShoppingCartInfos().size();
			List<DiscountInfo> discountInfos = cartInfo.getDiscountInfo();
			if (discountInfos != null && !discountInfos.isEmpty())
				position++;
			position++;		// 正好多出一个headerview
		}

		return position;
	}

	/**
	 * 设置整个列表的全部商品是否处于被选中状态
	 *
	 * @param isSelected 是否选中
	 */
	public void setAllIsSelected(boolean isSelected)
	{
		for (StoreShoppingCartInfo cartInfo : mData) {
			cartInfo.setSelected(isSelected);
			final List<ShoppingCartInfo> children = cartInfo.getShoppingCartInfos();
			for (ShoppingCartInfo info : children)
				info.setSelected(isSelected);
		}
	}

	/**
	 * Gives the flat position of an item row: it counts the same rows as getPositionForSection,
	 * then adds one for this section's header and then the item index. With the example above,
	 * item 0 of section 1 is at 4 + 1 + 0 = 5.
	 */
	public int getPositionForItem(int section, int position)
	{
		int offset = 0;
		for (int i = 0; i < section; i++) {
			offset++;
			offset += getItemCountForSection(i);
			if (hasFooterInSection(i))
				offset++;
		}
		offset++;
		offset += position;
		return offset;
	}

	/**
	 * The header layout's clickable area (checkbox_view_11) is separate from the checkbox it
	 * toggles.
	 */
	public class ShoppingCartHeaderHolder extends RecyclerView.ViewHolder
	{
		private TextView		storeNameView;
		private SmoothCheckBox	headerCheckBox;
		private View headerCk;

		public ShoppingCartHeaderHolder(View itemView)
		{
			super(itemView);
			ViewFinder finder = new ViewFinder(itemView);
			headerCheckBox = finder.find(R.id.scb);
			storeNameView = finder.find(R.id.store_name_view);
			headerCk = finder.find(R.id.checkbox_view_11);
		}
	}

	/**
	 * The content layout reuses the ids scb and checkbox_view_11, the same pairing the header uses
	 * for a checkbox and its click area.
	 */
	public class ShoppingCartContentHolder extends RecyclerView.ViewHolder
	{
		private SmoothCheckBox				mCheckBox;
		private HorizontalNumberPicker		mPicker;
		private Button						delBtn;
		private View						modelTypeView;
		private TextView					modelTextView;
		private ImageView					iconView;
		private View                        contentCK;

		public ShoppingCartContentHolder(View itemView)
		{
			super(itemView);
			ViewFinder finder = new ViewFinder(itemView);
			mCheckBox = finder.find(R.id.scb);
			mPicker = finder.find(R.id.horizontal_number_picker1);
			delBtn = finder.find(R.id.commodity_del_btn);
			modelTypeView = finder.find(R.id.mode_type_item);
			modelTextView = finder.find(R.id.mode_type_view);
			iconView = finder.find(R.id.commodity_icon_view);
			contentCK = finder.find(R.id.checkbox_view_11);
		}
	}

	public class ShoppingCartFooterHolder extends RecyclerView.ViewHolder
	{
		private LinearLayoutForListView footerListView;

		public ShoppingCartFooterHolder(View itemView)
		{
			super(itemView);
			ViewFinder finder = new ViewFinder(itemView);
			footerListView = finder.find(R.id.footer_list_view);
		}
	}
}
