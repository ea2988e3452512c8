/*
 * Shows one banner ad as an image and turns a tap on it into navigation. bindViews must run before
 * handleData, because handleData writes into the image view that bindViews looks up. handleData
 * stores the ad, loads its icon (or a default drawable) and registers this item as the image's
 * click listener. onClick then reads the stored ad and, depending on its type code, opens a web
 * page or one of four commodity detail screens, but only when the context is an Activity.
 */
package cn.mm.ecommerce.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.mm.ecommerce.activity.CommodityDetailActivity;
import cn.mm.ecommerce.activity.DiscountCommodityDetailActivity;
import cn.mm.ecommerce.activity.GroupBuyingDetailActivity;
import cn.mm.ecommerce.activity.TrialCommodityDetailActivity;
import cn.mm.ecommerce.datamodel.AdInfo;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import mm.cn.ecommerce.R;

public class BannerPagerAdapterItem implements AdapterItem<AdInfo>,
        View.OnClickListener {

    private ViewFinder mViewFinder;

    private Context mContext;

    /**
     * Looked up once in bindViews and reused for every ad bound to this item.
     */
    private ImageView mImageView;

    /**
     * Set by handleData and read by onClick, so a tap acts on the ad most recently bound to this
     * item.
     */
    private AdInfo mAdInfo;

    public BannerPagerAdapterItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_banner_item;
    }

    @Override
    public void bindViews(View convertView) {
        mViewFinder = new ViewFinder(convertView);
        mImageView = mViewFinder.imageView(R.id.banner_image);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(AdInfo data, int position) {
        mAdInfo = data;
        // A null icon id goes straight to the default drawable, because calling intValue on a null
        // Integer would throw.
        if (data.getIconId() == null) {
            mImageView.setImageResource(R.drawable.default_image_banner);
        } else {
            GlideUtils.loadImage(mContext, data.getIconId().intValue(), mImageView, R.drawable.default_image_banner);
        }
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The detail screens are started from an Activity, so with any other kind of context a tap
        // does nothing.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Type 0 opens the URL in a web view if it is non-empty; types 1, 3, 4 and 5 open
            // their detail screens only when a commodity id is present; any other type code, such
            // as 2, is ignored.
            if (mAdInfo.getType() == 0)// 外链广告
            {
                if (!Strings.isNullOrEmpty(mAdInfo.getUrl()))
                    WebViewActivity.startActivity((Activity) mContext, mAdInfo.getUrl());
            } else if (1 == mAdInfo.getType())// 普通广告
            {
                if (mAdInfo.getCommodityId() != null)
                    CommodityDetailActivity.startActivity((Activity) mContext, mAdInfo.getCommodityId().intValue());
            } else if (3 == mAdInfo.getType())// 试用
            {
                if (mAdInfo.getCommodityId() != null)
                    TrialCommodityDetailActivity.startActivity(activity, mAdInfo.getCommodityId().intValue());
            } else if (4 == mAdInfo.getType())// 拼团
            {
                if (mAdInfo.getCommodityId() != null)
                    GroupBuyingDetailActivity.startActivity(activity, mAdInfo.getCommodityId().intValue());
            } else if (5 == mAdInfo.getType())//折扣
            {
                if (mAdInfo.getCommodityId() != null)
                    DiscountCommodityDetailActivity.startActivity(activity, mAdInfo.getCommodityId().intValue());
            }
        }
    }
}
