/*
 * Shows search results that mix shops and activities, grouped under sticky section headers. Each
 * SearchResultWrapper carries a type (ITEM_TYPE_SHOP or ITEM_TYPE_ACTIVITY) and a payload from
 * getT(). The same type value is used as the view type, the header id and the choice of header
 * label, so the type must match the payload's class for the casts in onBindViewHolder to work.
 * setData does not notify the RecyclerView, so the caller has to trigger a refresh after it.
 */
package cn.mm.kingee.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.Activity;
import cn.mm.ecommerce.shop.datamodel.Shop;
import cn.mm.external.image.GlideUtils;
import cn.mm.kingee.R;
import cn.mm.kingee.search.datamodel.SearchResultWrapper;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.ViewFinder;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 *
 */
public class KingSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * These values act both as view types and as sticky header ids, so they must equal the types
     * stored in SearchResultWrapper.
     */
    public static final int ITEM_TYPE_SHOP = 1;
    public static final int ITEM_TYPE_ACTIVITY = 2;

    private Context mContext;

    private List<SearchResultWrapper> mData = new ArrayList<>();

    public KingSearchResultAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the given elements into mData, replacing the old ones; no change notification is
     * sent.
     */
    public void setData(List<SearchResultWrapper> data) {
        mData.clear();
        mData.addAll(data);
    }

    public SearchResultWrapper getItem(int position) {
        return mData.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_SHOP) {
            View view = View.inflate(mContext, R.layout.layout_king_search_result_shop_item, null);
            holder = new ShopViewHolder(view);
        } else if (viewType == ITEM_TYPE_ACTIVITY) {
            View view = View.inflate(mContext, R.layout.layout_king_search_result_activity_item, null);
            holder = new ActivityViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class was picked from the same wrapper type in onCreateViewHolder, so a
        // ShopViewHolder always sits at a position whose payload is a Shop.
        if (holder instanceof ShopViewHolder) {
            Shop shop = (Shop) mData.get(position).getT();

            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
            GlideUtils.loadBossImage(mContext, shop.getShopLogo(), shopViewHolder.logoIv);
            shopViewHolder.nameTv.setText(shop.getShopName());
            shopViewHolder.infoTv.setText(shop.getShopType());
        } else if (holder instanceof ActivityViewHolder) {
            Activity activity = (Activity) mData.get(position).getT();
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            activityViewHolder.nameTv.setText(activity.getName());
            // Unlike the shop logo, the activity image is given default_image_banner as a
            // placeholder.
            GlideUtils.loadBossImage(mContext, activity.getImageId(), R.drawable.default_image_banner, activityViewHolder.logoIv);
            activityViewHolder.numOfPeopleTv.setText(String.valueOf(activity.getJoinCount()));

            // A negative remaining time shows "已结束" (ended) and hides the time label; zero or more
            // counts as still running and shows the duration text.
            long hasTime = activity.getHasTime();

            if (hasTime < 0) {
                activityViewHolder.timeNameTv.setVisibility(View.GONE);
                activityViewHolder.timeTv.setText("已结束");
            } else {
                // Visibility is set back explicitly because holders are recycled: one last bound
                // to an ended activity would otherwise keep its label hidden.
                activityViewHolder.timeNameTv.setVisibility(View.VISIBLE);
                activityViewHolder.timeTv.setText(DateTimeUtility.getDurationBreakdown(hasTime));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky header library starts a new header whenever an item's id differs from the
        // previous item's, so all shops and all activities need to be contiguous to get one header
        // per group.
        return mData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.layout_king_search_result_header, null);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Called with the position of the first item under the header, so its type picks the
        // label: "店铺" for shops, "活动" for activities.
        SearchResultWrapper wrapper = mData.get(position);
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

        if (wrapper.getType() == ITEM_TYPE_SHOP) {
            headerViewHolder.nameTv.setText("店铺");
        } else if(wrapper.getType() == ITEM_TYPE_ACTIVITY){
            headerViewHolder.nameTv.setText("活动");
        }
    }

    /**
     * 店铺ViewHolder
     */
    public class ShopViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoIv;
        public TextView nameTv;//店铺名称
        public TextView infoTv;//店铺信息
        public ShopViewHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            this.logoIv = viewFinder.imageView(R.id.iv_shop_logo);
            this.nameTv = viewFinder.textView(R.id.tv_shop_name);
            this.infoTv = viewFinder.textView(R.id.tv_shop_info);
        }
    }

    /**
     * 活动ViewHolder
     */
    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        public ImageView logoIv;
        public TextView nameTv;//活动名称
        public TextView numOfPeopleTv;//参加活动的人数
        public TextView timeNameTv;
        public TextView timeTv;//时间
        public ActivityViewHolder(View itemView) {
            super(itemView);
            ViewFinder viewFinder = new ViewFinder(itemView);
            this.logoIv = viewFinder.imageView(R.id.iv_activity_logo);
            this.nameTv = viewFinder.textView(R.id.tv_activity_name);
            this.numOfPeopleTv = viewFinder.textView(R.id.tv_activity_number_of_people);
            this.timeNameTv = viewFinder.textView(R.id.tv_activity_time_name);
            this.timeTv = viewFinder.textView(R.id.tv_activity_time);
        }
    }

    /**
     * ViewHolder of Header
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTv;//分组名称

        public HeaderViewHolder(View itemView) {
            super(itemView);

            nameTv = new ViewFinder(itemView).textView(R.id.tv_name);
        }
    }

}
