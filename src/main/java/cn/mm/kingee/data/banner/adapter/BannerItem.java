/*
 * Renders one banner as an image in an adapter list and turns a tap into navigation. The adapter
 * framework calls getLayoutResId, then bindViews to find the image view, then handleData for each
 * bound banner. handleData stores the banner, loads its image and registers the click listener.
 * onClick reads that stored banner and picks a destination from its type number: a web page, a
 * detail screen opened by relativeId, or, for types 6 and 7, a further lookup whose result decides
 * what to open.
 */
package cn.mm.kingee.data.banner.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.mm.ecommerce.activity.ActivitiesDetailActivity;
import cn.mm.ecommerce.activity.CommodityDetailActivity;
import cn.mm.ecommerce.activity.DiscountCommodityDetailActivity;
import cn.mm.ecommerce.activity.GroupBuyingDetailActivity;
import cn.mm.ecommerce.activity.TrialCommodityDetailActivity;
import cn.mm.ecommerce.dailyav.DailyAVDataSource;
import cn.mm.ecommerce.dailyav.DailyAVRepository;
import cn.mm.ecommerce.dailyav.DailyAVWebViewPlay;
import cn.mm.ecommerce.dailyav.datamodel.DailyAV;
import cn.mm.ecommerce.requestItem.GetActivityById;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.kingee.data.banner.Banner;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class BannerItem implements AdapterItem<Banner>, View.OnClickListener {
    /**
     * Used both for image loading and, when it is an Activity, for starting screens; with a
     * non-Activity context, taps do nothing.
     */
    private Context mContext;
    private ViewFinder mViewFinder;
    private ImageView mImageView;
    /**
     * Replaced on each handleData call, so onClick always acts on the most recently bound banner.
     */
    private Banner mBanner;

    public BannerItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_banner_item;
    }

    @Override
    public void bindViews(View root) {
        mViewFinder = new ViewFinder(root);
        mImageView = mViewFinder.imageView(R.id.banner_image);
    }

    @Override
    public void setViews() {

    }

    @Override
    public void handleData(Banner banner, int position) {
        // The banner is stored before the listener is set, so onClick never sees a null banner
        // from this item.
        mBanner = banner;
        GlideUtils.loadBossImage(mContext, mBanner.getImageId(), R.drawable.default_image_750_210, mImageView);
        mImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (mContext instanceof Activity) {
            final Activity activity = ((Activity) mContext);
            // Each branch first checks that the field it needs is non-empty; a banner with an
            // empty uri or relativeId, or with a type outside 0 to 8, is ignored.
            if (mBanner.getType() == 0) {
                if (!Strings.isNullOrEmpty(mBanner.getUri())) {
                    WebViewActivity.startActivity(((Activity) mContext), mBanner.getUri());
                }
            } else if (1 == mBanner.getType()) {
                if (!Strings.isNullOrEmpty(mBanner.getRelativeId())) {
                    // For types 1, 3, 4, 5 and 7, relativeId must be a decimal integer string,
                    // since Integer.valueOf throws NumberFormatException otherwise; for example
                    // "42" opens the commodity with id 42.
                    CommodityDetailActivity.startActivity(((Activity) mContext), Integer.valueOf(mBanner
                            .getRelativeId
                                    ()));
                }
            } else if (2 == mBanner.getType()) {
                if (!Strings.isNullOrEmpty(mBanner.getRelativeId())) {
                    Intent intent = new Intent(activity, ShopDetailActivity.class);
                    // Shop detail receives the id as a string under SHOP_ID rather than as a
                    // parsed integer.
                    intent.putExtra("SHOP_ID", mBanner.getRelativeId());
                    activity.startActivity(intent);
                }
            } else if (3 == mBanner.getType()) {
                if (!Strings.isNullOrEmpty(mBanner.getRelativeId())) {
                    TrialCommodityDetailActivity.startActivity(activity, Integer.valueOf(mBanner
                            .getRelativeId()));
                }
            } else if (4 == mBanner.getType()) {
                if (!Strings.isNullOrEmpty(mBanner.getRelativeId())) {
                    GroupBuyingDetailActivity.startActivity(activity, Integer.valueOf(mBanner
                            .getRelativeId()));
                }
            } else if (5 == mBanner.getType()) {
                if (!Strings.isNullOrEmpty(mBanner.getRelativeId())) {
                    DiscountCommodityDetailActivity.startActivity(activity, Integer.valueOf(mBanner
                            .getRelativeId()));
                }
            } else if (6 == mBanner.getType()) {
                if (!Strings.isNullOrEmpty(mBanner.getRelativeId())) {
                    GetActivityById getActivityById = new GetActivityById(mBanner.getRelativeId());
                    // Type 6 does not open a screen directly: it first fetches the activity by id
                    // and navigates only after the response arrives.
                    HttpEngine.activity(this, getActivityById, new JsonBossCallback<cn.mm.ecommerce.datamodel.Activity>() {
                        @Override
                        public void onSuccess(cn.mm.ecommerce.datamodel.Activity activity1, Call call, Response response) {
                            BossResponse bossResponse = getBossResponse();
                            // Navigation happens only when a response envelope exists and its
                            // reCode is SHOPACT000; otherwise the tap has no visible effect.
                            if (bossResponse != null && "SHOPACT000".equals(bossResponse.getReCode())) {
                                Intent intent = new Intent(activity, ActivitiesDetailActivity.class);
                                // The whole fetched activity object is passed to the detail screen
                                // under the Activities key.
                                intent.putExtra("Activities", activity1);
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            } else if (7 == mBanner.getType()) {
                if (!Strings.isNullOrEmpty(mBanner.getRelativeId())) {
                    DailyAVRepository dailyAVRepository = new DailyAVRepository();
                    // Type 7 looks up the daily AV entry by numeric id and opens the player only
                    // if that entry carries a non-empty uri.
                    dailyAVRepository.getDailyAV(Integer.valueOf(mBanner.getRelativeId()), new DailyAVDataSource.GetDailyAVCallback() {
                        @Override
                        public void onDailyAVLoaded(DailyAV dailyAV) {
                            if (!Strings.isNullOrEmpty(dailyAV.getUri())) {
                                Intent intent = new Intent(activity, DailyAVWebViewPlay.class);
                                intent.putExtra("PLAY_URI", dailyAV.getUri());
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDataNotAvailable() {

                        }
                    });
                }
            } else if (8 == mBanner.getType()) {
                // Type 8 opens the same web view as type 0, but it passes the address as a url
                // extra on an explicit Intent instead of going through
                // WebViewActivity.startActivity.
                if (!Strings.isNullOrEmpty(mBanner.getUri())) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", mBanner.getUri());
                    activity.startActivity(intent);
                }
            }
        }
    }
}
