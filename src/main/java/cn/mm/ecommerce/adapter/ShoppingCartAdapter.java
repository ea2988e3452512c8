/*
 * Shows a shopping cart as a sectioned RecyclerView list: one section per store, with a header
 * holding the store checkbox and name, one row per cart entry, and a footer listing discounts only
 * when the store has any. The row count and the flat positions are all worked out from the shared
 * mData list, so getSectionCount, getItemCountForSection, hasFooterInSection and the two position
 * helpers must agree on the header, items, footer order. Checkbox clicks change selection flags on
 * the model objects directly, then post a refresh through mHandler and tell the select listener.
 * Quantity changes and delete clicks go to their own listeners. Each header bind also fetches the
 * shop name from the server.
 */
package cn.mm.ecommerce.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.ecommerce.activity.CommodityDetailActivity;
import cn.mm.ecommerce.activity.DiscountCommodityDetailActivity;
import cn.mm.ecommerce.activity.TrialCommodityDetailActivity;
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

import com.google.common.base.Strings;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class ShoppingCartAdapter extends SectionedRecyclerViewAdapter<
        ShoppingCartAdapter.ShoppingCartHeaderHolder,
        ShoppingCartAdapter.ShoppingCartContentHolder,
        ShoppingCartAdapter.ShoppingCartFooterHolder> {
    /**
     * Holds the stores in display order. Once setData stores the caller's list itself, the adapter
     * and the caller share one list, so flags written by clicks are visible to both.
     */
    private List<StoreShoppingCartInfo> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    public ShoppingCartAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Non-empty data replaces the list only while mCommodityId is below zero. Once
     * setWantBuyCommodityId gives a non-negative id, new non-empty data is ignored, yet the view
     * is still refreshed. Input that ObjectUtils.isNotEmpty rejects clears mData in place, which
     * also empties a list that a caller passed earlier.
     */
    public void setData(List<StoreShoppingCartInfo> data) {
        if (ObjectUtils.isNotEmpty(data)) {
            if (mCommodityId < 0) {
                mData = data;
            }
        } else {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Below zero means no want-buy id is set; -1 is the starting value.
     */
    private int mCommodityId = -1;

    public void setWantBuyCommodityId(int commodityId) {
        mCommodityId = commodityId;
    }

    public List<StoreShoppingCartInfo> getData() {
        return mData;
    }

    @Override
    protected int getSectionCount() {
        return mData.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Each item row index within a section maps straight to an index into that store's cart
        // entry list.
        return mData.get(section).getShoppingCartInfos().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // A null or empty discount list gives the section no footer row at all, so both position
        // helpers below must count the footer in the same way.
        List<DiscountInfo> discountInfo = mData.get(section).getDiscountInfo();
        return discountInfo != null && !discountInfo.isEmpty();
    }

    @Override
    protected ShoppingCartHeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_cart_type_list_item, parent, false);
        return new ShoppingCartHeaderHolder(view);
    }

    @Override
    protected ShoppingCartFooterHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_cart_item_footer, parent, false);
        return new ShoppingCartFooterHolder(view);
    }

    @Override
    protected ShoppingCartContentHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_cart_goods_list_item, parent, false);
        return new ShoppingCartContentHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(ShoppingCartHeaderHolder holder, int section) {
        final StoreShoppingCartInfo cartInfo = mData.get(section);
        String infoStoreName = cartInfo.getStoreName();
        // An empty or null store name falls back to a fixed label until the shop request below
        // returns a name.
        String storeName = TextUtils.isEmpty(infoStoreName) ? "默认店铺" : infoStoreName;

        // Captured at bind time as the flat adapter position of this header; the click handler
        // uses it as the start of the range it refreshes.
        final int startPostion = getPositionForSection(section);
        holder.storeNameView.setText(storeName);
        Logger.error("onBindSectionHeaderViewHolder", "section : " + section);
        // Set on every bind because holders are reused across sections.
        holder.headerCheckBox.setChecked(cartInfo.isSelected());
        // The clickable wrapper carries its checkbox as a tag, so the handler reads the state
        // shown on screen.
        holder.ckBoxView.setTag(holder.headerCheckBox);
        holder.ckBoxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmoothCheckBox cb = (SmoothCheckBox) v.getTag();
                // The new state is the opposite of what the box shows. It is written to the store
                // and to every entry in it, and the box itself is redrawn by the refresh.
                boolean isSelected = cb.isChecked();
                cartInfo.setSelected(!isSelected);
                List<ShoppingCartInfo> shoppingCartInfos = cartInfo.getShoppingCartInfos();
                for (ShoppingCartInfo sci : shoppingCartInfos) {
                    sci.setSelected(!isSelected);
                }
                // Refreshes the header plus every item row. A store with 3 entries refreshes 4
                // positions starting at the header, while its footer row is left as is.
                specialUpdate(startPostion, shoppingCartInfos.size() + 1);

                if (mOnCommoditySelectListener != null) {
                    mOnCommoditySelectListener.onCommoditySelected();
                }
            }
        });

        final TextView nameView = holder.storeNameView;
        final int storeId = cartInfo.getStoreId();
        nameView.setTag(storeId);
        // A request is sent on every header bind, even after a name has been stored on the model.
        GetShopInfo request = new GetShopInfo(storeId);
        HttpEngine.invoke(mContext, request, new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response response1) {
                ShopInfo shopInfos = response.getShopInfo();
                if (shopInfos != null) {
                    StoreInfo[] storeInfo = shopInfos.getStoreInfo();
                    if (storeInfo != null && storeInfo.length > 0) {
                        String shopName = storeInfo[0].getShopName();
                        // The holder may have been rebound to another store before the reply
                        // arrives. The tag set above is compared with the requested store id, so
                        // only a matching header gets the text.
                        if (Integer.valueOf(storeId).equals(nameView.getTag())) {
                            nameView.setText(shopName);
                        }
                        // Stores the name on the model so the next bind shows it at once instead
                        // of the fallback label.
                        cartInfo.setStoreName(shopName);
                    }
                }
            }
        });
    }

    @Override
    protected void onBindSectionFooterViewHolder(ShoppingCartFooterHolder holder, final int section) {

        // A new QuickAdapter over the section's discount list is built on each bind. Every
        // discount becomes one row with its name and its trigger amount shown with a leading minus
        // sign.
        holder.footerListView.setAdapter(new QuickAdapter<DiscountInfo>(mContext, R.layout.layout_cart_discount_item, mData.get(section).getDiscountInfo()) {
            @Override
            protected void convert(BaseAdapterHelper helper, DiscountInfo item) {
                TextView helperTextView = helper.getView(R.id.discount_name_view);
                helperTextView.setText(item.getName());
                helperTextView = helper.getView(R.id.discount_value_view);
                helperTextView.setText("-" + item.getTiggerAmount());
            }
        });
    }

    @Override
    protected void onBindItemViewHolder(ShoppingCartContentHolder holder, final int section, final int position) {
        final StoreShoppingCartInfo storeShoppingCartInfo = mData.get(section);
        final List<ShoppingCartInfo> cartInfos = storeShoppingCartInfo.getShoppingCartInfos();
        final ShoppingCartInfo cartInfo = cartInfos.get(position);
        holder.nameView.setText(cartInfo.getCommodityName());

        // A fixed 300 by 220 size is written into the icon's layout params before loading, so the
        // cast needs the icon's parent to be a LinearLayout. The same size is passed to the image
        // load.
        int imageWidth = 300;
        int imageHeight = 220;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        holder.iconView.setLayoutParams(layoutParams);
        GlideUtils.loadImage(mContext, cartInfo.getIconId(), holder.iconView, imageWidth, imageHeight, R.drawable.default_image_300_220);
        holder.priceView.setText("￥" + cartInfo.getPriceActual());
        // Section and position are captured at bind time and handed to the delete listener
        // together with the entry itself.
        holder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelBtnClickedListener != null) {
                    mDelBtnClickedListener.onDelBtnClicked(cartInfo, section, position);
                }
            }
        });
        holder.mPicker.setValue(cartInfo.getQty());

        // When the entry has no spec, the label is hidden and its text cleared, so a reused row
        // does not keep an older spec.
        if (!Strings.isNullOrEmpty(cartInfo.getSpec())) {
            holder.specTv.setVisibility(View.VISIBLE);
            holder.specTv.setText("规格：" + cartInfo.getSpec());
        } else {
            holder.specTv.setVisibility(View.GONE);
            holder.specTv.setText("");
        }

        holder.mCheckBox.setChecked(cartInfo.isSelected());
        holder.mCheckboxView.setTag(holder.mCheckBox);
        holder.mCheckboxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmoothCheckBox cb = (SmoothCheckBox) v.getTag();
                boolean isChecked = cb.isChecked();
                // Flips the box on screen at once, then writes the same state to the entry.
                cb.setChecked(!isChecked, true);
                cartInfo.setSelected(!isChecked);
                // The store counts as selected only if every entry is selected. The loop stops at
                // the first unselected entry, and a store with no entries counts as selected.
                boolean isAllSelected = true;
                for (ShoppingCartInfo info : cartInfos) {
                    isAllSelected = info.isSelected();
                    if (!isAllSelected) {
                        break;
                    }
                }
                storeShoppingCartInfo.setSelected(isAllSelected);
                // Only the header row is refreshed, since the entry's own box was already changed
                // above.
                int positonForSection = getPositionForSection(section);
                specialUpdateItem(positonForSection);
                if (mOnCommoditySelectListener != null) {
                    mOnCommoditySelectListener.onCommoditySelected();
                }
            }
        });


        holder.mPicker.setListener(new HorizontalNumberPickerListener() {
            @Override
            public void onHorizontalNumberPickerChanged(HorizontalNumberPicker picker, int value, int preValue) {
                // The quantity is written to the model before the listener runs. The previous
                // value is passed along, so the listener gets both the old and the new quantity.
                cartInfo.setQty(value);
                if (mOnCommodityNumChangedListener != null) {
                    mOnCommodityNumChangedListener.onCommodityNumChanged(picker, preValue, cartInfo, section, position);
                }
            }

            @Override
            public void onHorizontalNumberPickerChangedBefore(HorizontalNumberPicker picker, int value, int preValue) {

            }
        });

        holder.itemViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the detail intents by commodity type; none of them is started here.
                switch (cartInfo.getType()) {
                    case 3: {
                        Intent intent = new Intent(mContext, TrialCommodityDetailActivity.class);
                    }
                    case 5: {
                        Intent intent = new Intent(mContext, DiscountCommodityDetailActivity.class);
                    }
                    default: {
                        Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                        intent.putExtra("commodityId", cartInfo.getCommodityId());
                    }
                }
            }
        });
    }

    /**
     * Each listener is optional; every call site checks for null first.
     */
    private OnDelBtnClickedListener mDelBtnClickedListener;
    private OnCommoditySelectListener mOnCommoditySelectListener;
    private OnCommodityNumChangedListener mOnCommodityNumChangedListener;

    public void setOnDelBtnClickedListener(OnDelBtnClickedListener listener) {
        mDelBtnClickedListener = listener;
    }

    public void setOnCommoditySelectListener(OnCommoditySelectListener listener) {
        mOnCommoditySelectListener = listener;
    }

    public void setOnCommodityNumChangedListener(OnCommodityNumChangedListener listener) {
        mOnCommodityNumChangedListener = listener;
    }

    /**
     * The header checkbox is not the click target; ckBoxView is the clickable area, and it carries
     * the checkbox as its tag.
     */
    public class ShoppingCartHeaderHolder extends RecyclerView.ViewHolder {
        private SmoothCheckBox headerCheckBox;
        private TextView storeNameView;
        private View ckBoxView;

        public ShoppingCartHeaderHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            headerCheckBox = viewFinder.find(R.id.scb);
            storeNameView = viewFinder.find(R.id.store_name_view);
            ckBoxView = viewFinder.find(R.id.checkbox_view_11);
        }
    }

    public class ShoppingCartFooterHolder extends RecyclerView.ViewHolder {
        private LinearLayoutForListView footerListView;

        public ShoppingCartFooterHolder(View itemView) {
            super(itemView);
            footerListView = new ViewFinder(itemView).find(R.id.footer_list_view);
        }
    }

    /**
     * Binds one cart entry: the checkbox area, quantity picker, delete button, icon, name, price,
     * spec label and the click area for the whole row.
     */
    public class ShoppingCartContentHolder extends RecyclerView.ViewHolder {
        private HorizontalNumberPicker mPicker;
        private ImageView iconView;
        private TextView nameView;
        private TextView priceView;
        private Button delBtn;
        private SmoothCheckBox mCheckBox;
        private View mCheckboxView;
        private View itemViews;
        private TextView specTv;

        public ShoppingCartContentHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            mCheckboxView = viewFinder.find(R.id.checkbox_view);
            mCheckBox = viewFinder.find(R.id.scb);
            mPicker = viewFinder.find(R.id.horizontal_number_picker1);
            delBtn = viewFinder.find(R.id.del_btn);
            iconView = viewFinder.find(R.id.commodity_icon_view);
            nameView = viewFinder.find(R.id.commodity_name_view);
            priceView = viewFinder.find(R.id.commodity_price_view);
            itemViews = viewFinder.find(R.id.commodity_views);
            specTv = viewFinder.find(R.id.tv_spc);
        }
    }

    /**
     * Created with no Looper argument, so it posts to the thread that built the adapter. The three
     * helpers below use it to run change notifications on a later turn of that queue, not inside
     * the click or callback that asked for them.
     */
    private Handler mHandler = new Handler();

    private void specialUpdate(final int positionStart, final int itemCount) {
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                notifyItemRangeChanged(positionStart, itemCount);
            }
        };
        mHandler.post(updateRunnable);
    }

    private void specialUpdateItem(final int positionStart) {
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(positionStart);
            }
        };
        mHandler.post(updateRunnable);
    }

    /**
     * Only the notification is posted. The entry must already be gone from the data, so that the
     * item counts match the removed position.
     */
    public void removeItem(final int position) {
        Runnable updateRunnable = new Runnable() {
            @Override
            public void run() {
                notifyItemRemoved(position);
            }
        };
        mHandler.post(updateRunnable);
    }

    /**
     * For each earlier section this adds its item count, 1 for its footer (when the discount
     * list is non-empty) and 1. A section 0 with 2 items and 1 discount puts the section 1 header
     * at 2 + 1 + 1 = 4.
     */
    public int getPositionForSection(int section) {
        int positon = 0;
        for (int i = 0; i < section; i++) {
            StoreShoppingCartInfo info = mData.get(i);
            List<ShoppingCartInfo> shoppingCartInfos = info.getShoppingCartInfos();
            positon += shoppingCartInfos.size();
            List<DiscountInfo> discountInfo = info.getDiscountInfo();
            if (discountInfo != null && !discountInfo.isEmpty()) {
                positon += 1;
            }
            // Counts the earlier section's own header row.
            positon++;
        }
        return positon;
    }

    /**
     * Returns the flat position of an item row. Each earlier section adds its header, its items
     * and its footer; then come this section's header and the item index. With section 0 holding 2
     * items and a footer, item 0 of section 1 is at 1 + 2 + 1 + 1 + 0 = 5.
     */
    public int getPositionForItem(int section, int item) {
        int positon = 0;
        for (int i = 0; i < section; i++) {
            positon += 1;
            positon += getItemCountForSection(i);
            if (hasFooterInSection(i)) {
                positon += 1;
            }
        }
        positon += 1;
        positon += item;
        return positon;
    }

    /**
     * Sets every store and every entry to the same flag without notifying the list, so the caller
     * has to refresh the view afterwards.
     */
    public void setAllIsSelected(boolean isSelected) {
        for (StoreShoppingCartInfo ssci : mData) {
            ssci.setSelected(isSelected);
            for (ShoppingCartInfo sci : ssci.getShoppingCartInfos()) {
                sci.setSelected(isSelected);
            }
        }
    }

}
