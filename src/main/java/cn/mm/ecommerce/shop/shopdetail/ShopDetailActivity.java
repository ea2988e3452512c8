/*
 * Shows one shop's detail page. onCreate reads the shop id from the launching intent and asks
 * ShopDetailPresenter to load the shop detail and its comments; the presenter then calls back into
 * the show* methods to fill the views. Praise and collection are toggles whose current state and
 * count live in mIsPraise/praiseNum and mIsCollection/collectionNum. A tap shows a loading
 * indicator and calls the presenter, and the matching success or failure callback redraws the
 * icon, adjusts the count, dismisses the indicator and toasts. Share, location, online-store,
 * praise and collection taps get their listeners only inside the show* methods, so they do nothing
 * until the detail has arrived.
 */
package cn.mm.ecommerce.shop.shopdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mm.ecommerce.activity.StoreHomeActivity;
import cn.mm.ecommerce.adapter.ShareAdapter;
import cn.mm.ecommerce.shop.comment.AddShopCommentActivity;
import cn.mm.ecommerce.shop.comment.ShopCommentAdapter;
import cn.mm.ecommerce.shop.datamodel.ShopComment;
import cn.mm.ecommerce.shop.shopdetail.adapter.ShopProductItem;
import cn.mm.external.LinearList.LinearLayoutForListView;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.wx.WXShareType;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.Arrays;
import java.util.List;

import mm.cn.ecommerce.R;

public class ShopDetailActivity extends BaseActivity implements ShopDetailView {
    /**
     * Read from the SHOP_ID intent extra in getData, passed to every presenter call and forwarded
     * to the add-comment screen.
     */
    private String shopId;

    private ShopDetailPresenter mPresenter;

    private ImageView backIv;
    private TextView shareTv;
    private TextView enterOnlineTv;
    private ImageView shopImageIv;
    private TextView shopNameTv;
    /**
     * Current praise state. The praise click listener reads it at tap time to choose between
     * praising and cancelling, and the praise result callbacks overwrite it.
     */
    private boolean mIsPraise;
    private TextView shopPraiseTv;
    /**
     * Current collection state, read and updated the same way as mIsPraise.
     */
    private boolean mIsCollection;
    private TextView shopCollectionTv;
    private ImageView shopLogoIv;
    private TextView shopTypeTv;
    private TextView shopDitanceTv;
    private LinearLayout productShowLL;
    /**
     * Horizontal product strip, filled from the comma-separated id string in showShopProductList.
     */
    private CommonRcvAdapter<String> adapter;
    private TextView shopLocationTv;
    private TextView shopContactTv;
    private TextView shopTimeTv;
    private TextView shopIntroduceTv;

    private ShopCommentAdapter commentAdapter;
    private View commentsEmptyView;
    private LinearLayoutForListView mCommentsListView;
    private TextView addCommentTv;
    /**
     * Count shown beside the praise icon. It is seeded from the loaded detail in showShopPraise,
     * then changed by one locally on each successful praise or cancel, without reloading the
     * detail.
     */
    private int praiseNum;
    /**
     * Collection count, kept the same way as praiseNum.
     */
    private int collectionNum;
    private TextView titleTv;

    /**
     * Holds this activity so the anonymous listeners below, where this means the listener, can
     * pass it as a Context.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The presenter keeps this view and draws every load or toggle result through it.
        mPresenter = new ShopDetailPresenter(this);
        setHaveToolbar(false);
        setContentView(R.layout.activity_shop_detail);
        // initView must run before the loads below, because the callbacks write into the views it
        // looks up. getData must also run before them so that shopId is set.
        initView();
        getData();
        // The two loads are independent and each fills its own views, so their callbacks may
        // arrive in either order.
        mPresenter.getShopDetail(shopId);
        mPresenter.getShopComments(shopId);
    }

    /**
     * If the launching intent has no SHOP_ID extra, shopId stays null and that null reaches the
     * presenter calls and the add-comment screen.
     */
    private void getData() {
        shopId = getIntent().getStringExtra("SHOP_ID");
    }

    /**
     * Left empty; the layout supplies its own back arrow and title view, which are wired in
     * initView.
     */
    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    /**
     * Looks up every view once and attaches the listeners that don't depend on loaded data; the
     * listeners that need shop data are attached later in the show* methods.
     */
    private void initView() {
        ViewFinder vf = new ViewFinder(this);
        backIv = vf.imageView(R.id.iv_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleTv = vf.textView(R.id.tv_title);
        shareTv = vf.textView(R.id.tv_right_share);
        enterOnlineTv = vf.textView(R.id.tv_enter_online);
        shopNameTv = vf.textView(R.id.tv_shop_name);
        shopImageIv = vf.imageView(R.id.iv_shop_image);
        shopPraiseTv = vf.textView(R.id.tv_shop_praise);
        shopCollectionTv = vf.textView(R.id.tv_shop_collection);
        shopLogoIv = vf.imageView(R.id.iv_shop_logo);
        shopTypeTv = vf.textView(R.id.tv_shop_type);
        shopDitanceTv = vf.textView(R.id.tv_shop_distance);
        productShowLL = (LinearLayout) vf.find(R.id.ll_product_show);
        RecyclerView shopShowRv = (RecyclerView) vf.find(R.id.rv_shop_show);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shopShowRv.setLayoutManager(manager);
        // Starts with no data until showShopProductList fills it. createItem ignores the item
        // type, so each row is a ShopProductItem.
        adapter = new CommonRcvAdapter<String>(null) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new ShopProductItem(mActivity);
            }
        };
        shopShowRv.setAdapter(adapter);
        shopLocationTv = vf.textView(R.id.tv_shop_location);
        shopContactTv = vf.textView(R.id.tv_shop_contact);
        shopTimeTv = vf.textView(R.id.tv_shop_time);
        shopIntroduceTv = vf.textView(R.id.tv_shop_introduce);

        addCommentTv = vf.textView(R.id.tv_add_comment);
        // shopId is read when the view is tapped, so the add-comment screen gets the same id under
        // the same SHOP_ID key that getData reads.
        addCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, AddShopCommentActivity.class);
                intent.putExtra("SHOP_ID", shopId);
                startActivity(intent);
            }
        });

        LinearLayoutForListView commentsListView = (LinearLayoutForListView) vf.find(R.id.comments_list_view);
        commentsEmptyView = vf.find(R.id.comments_list_empty_view);
        mCommentsListView = (LinearLayoutForListView) vf.find(R.id.comments_list_view);
        commentAdapter = new ShopCommentAdapter(this);
        mCommentsListView.setAdapter(commentAdapter);
        // Tapping a comment row does nothing.
        mCommentsListView.setOnLinearItemClickListener(new LinearLayoutForListView.OnLinearItemClickListener() {
            @Override
            public void onLinearItemClicked(int position, View view) {

            }
        });
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0 on both axes, so the list
        // measures itself to its content.
        mCommentsListView.measure(0, 0);
    }

    @Override
    public void showShopName(String shopName) {
        titleTv.setText(shopName);
        shopNameTv.setText(shopName);
    }

    @Override
    public void showShopImage(String shopImage) {
        GlideUtils.loadBossImage(mActivity, shopImage, R.drawable.icon_test_banner, shopImageIv);
    }

    @Override
    public void showShopLogo(String shopLogo) {
        GlideUtils.loadBossImage(mActivity, shopLogo, shopLogoIv);
    }

    @Override
    public void showEnterOnlineBtn(boolean hasVirtualShop, final String virtualShopId) {
        if (hasVirtualShop) {
            enterOnlineTv.setVisibility(View.VISIBLE);
            enterOnlineTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(
                            new IntentBuilder().context(mActivity).activity(StoreHomeActivity.class)
                                    .extra("storeId", virtualShopId)
                                    .build());
                }
            });
        } else {
            enterOnlineTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShopPraise(boolean isPraise, int priaseNum) {
        mIsPraise = isPraise;
        praiseNum = priaseNum;
        if (isPraise) {
            Drawable praiseIcon = getResources().getDrawable(R.drawable.icon_shop_priase_true);
            // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set
            // to the icon's minimum size first; with empty bounds the icon would not appear.
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
            shopPraiseTv.setCompoundDrawables(praiseIcon, null, null, null);
        } else {
            Drawable praiseIcon = getResources().getDrawable(R.drawable.icon_shop_priase_false);
            praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(),
                    praiseIcon.getMinimumHeight());
            shopPraiseTv.setCompoundDrawables(praiseIcon, null, null, null);
        }
        shopPraiseTv.setText(String.valueOf(priaseNum));
        // The listener reads mIsPraise when tapped, not the isPraise argument. After a successful
        // praise, the next tap therefore cancels.
        shopPraiseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips opening a second indicator when one is already showing. Each of the four
                // praise result callbacks dismisses it.
                if (!LoadViewUtils.isShowing()) {
                    LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
                }
                if (mIsPraise) {
                    mPresenter.cancelPraiseShop(shopId);
                } else {
                    mPresenter.praiseShop(shopId);
                }
            }
        });
    }

    @Override
    public void showShopCollection(boolean isCollection, int collectNum) {
        mIsCollection = isCollection;
        collectionNum = collectNum;
        if (isCollection) {
            Drawable collectionIcon = getResources().getDrawable(R.drawable.icon_shop_collection_true);
            collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(),
                    collectionIcon.getMinimumHeight());
            shopCollectionTv.setCompoundDrawables(collectionIcon, null, null, null);
        } else {
            Drawable collectionIcon = getResources().getDrawable(R.drawable.icon_shop_collection_false);
            collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(),
                    collectionIcon.getMinimumHeight());
            shopCollectionTv.setCompoundDrawables(collectionIcon, null, null, null);
        }
        shopCollectionTv.setText(String.valueOf(collectNum));
        shopCollectionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!LoadViewUtils.isShowing()) {
                    LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
                }
                if (mIsCollection) {
                    mPresenter.cancelCollectionShop(shopId);
                } else {
                    mPresenter.collectionShop(shopId);
                }
            }
        });
    }

    @Override
    public void showPraiseSuccess() {
        Drawable praiseIcon = getResources().getDrawable(R.drawable.icon_shop_priase_true);
        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
        shopPraiseTv.setCompoundDrawables(praiseIcon, null, null, null);
        mIsPraise = true;
        shopPraiseTv.setText(String.valueOf(++praiseNum));
        LoadViewUtils.dismiss();
        Toaster.toast("点赞成功");
    }

    @Override
    public void showPraiseFailed() {
        Drawable praiseIcon = getResources().getDrawable(R.drawable.icon_shop_priase_false);
        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(),
                praiseIcon.getMinimumHeight());
        shopPraiseTv.setCompoundDrawables(praiseIcon, null, null, null);
        mIsPraise = false;
        LoadViewUtils.dismiss();
        Toaster.toast("点赞失败");
    }

    @Override
    public void showCancelPraiseSuccess() {
        Drawable praiseIcon = getResources().getDrawable(R.drawable.icon_shop_priase_false);
        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(),
                praiseIcon.getMinimumHeight());
        shopPraiseTv.setCompoundDrawables(praiseIcon, null, null, null);
        mIsPraise = false;
        shopPraiseTv.setText(String.valueOf(--praiseNum));
        LoadViewUtils.dismiss();
        Toaster.toast("取消成功");
    }

    @Override
    public void showCancelPraiseFailed() {
        Drawable praiseIcon = getResources().getDrawable(R.drawable.icon_shop_priase_true);
        praiseIcon.setBounds(0, 0, praiseIcon.getMinimumWidth(), praiseIcon.getMinimumHeight());
        shopPraiseTv.setCompoundDrawables(praiseIcon, null, null, null);
        mIsPraise = true;
        LoadViewUtils.dismiss();
        Toaster.toast("取消失败");
    }

    @Override
    public void showCollectionSuccess() {
        Drawable collectionIcon =
                getResources().getDrawable(R.drawable.icon_shop_collection_true);
        collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(),
                collectionIcon.getMinimumHeight());
        shopCollectionTv.setCompoundDrawables(collectionIcon, null, null, null);
        mIsCollection = true;
        shopCollectionTv.setText(String.valueOf(++collectionNum));
        LoadViewUtils.dismiss();
        Toaster.toast("收藏成功");
    }

    @Override
    public void showCollectionFailed() {
        Drawable collectionIcon =
                getResources().getDrawable(R.drawable.icon_shop_collection_false);
        collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(),
                collectionIcon.getMinimumHeight());
        shopCollectionTv.setCompoundDrawables(collectionIcon, null, null, null);
        mIsCollection = false;
        LoadViewUtils.dismiss();
        Toaster.toast("收藏失败");
    }

    @Override
    public void showCancelCollectionSuccess() {
        Drawable collectionIcon =
                getResources().getDrawable(R.drawable.icon_shop_collection_false);
        collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(),
                collectionIcon.getMinimumHeight());
        shopCollectionTv.setCompoundDrawables(collectionIcon, null, null, null);
        mIsCollection = false;
        shopCollectionTv.setText(String.valueOf(--collectionNum));
        LoadViewUtils.dismiss();
        Toaster.toast("取消成功");
    }

    @Override
    public void showCancelCollectionFailed() {
        Drawable collectionIcon =
                getResources().getDrawable(R.drawable.icon_shop_collection_true);
        collectionIcon.setBounds(0, 0, collectionIcon.getMinimumWidth(),
                collectionIcon.getMinimumHeight());
        shopCollectionTv.setCompoundDrawables(collectionIcon, null, null, null);
        mIsCollection = true;
        LoadViewUtils.dismiss();
        Toaster.toast("取消失败");
    }

    @Override
    public void showShopType(String shopType) {
        shopTypeTv.setText(shopType);
    }

    @Override
    public void showShopDistance(String shopDistance) {
        if (!TextUtils.isEmpty(shopDistance)) {
            shopDitanceTv.setText(shopDistance + "米");
        } else {
            shopDitanceTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showShopProductList(String productShowIds) {
        if (TextUtils.isEmpty(productShowIds)) {
            productShowLL.setVisibility(View.GONE);
            return;
        }
        List<String> data = Arrays.asList(productShowIds.split(","));
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showShopLocation(String shopLocation, final String poiId) {
        String location =
                String.format(getString(R.string.shop_detail_location), shopLocation);
        shopLocationTv.setText(location);
        shopLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, IndoorMapActivity.class);
                intent.putExtra("isFormShop", true);
                intent.putExtra("poiId", poiId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showShopContact(String shopContact) {
        String contact =
                String.format(getString(R.string.shop_detail_contact), shopContact);
        shopContactTv.setText(contact);
    }

    @Override
    public void showShopTime(String shopTime) {
        String time = String.format(getString(R.string.shop_detail_time), shopTime);
        shopTimeTv.setText(time);
    }

    @Override
    public void showShopIntroduce(String shopIntroduce) {
        shopIntroduceTv.setText(shopIntroduce);
    }

    @Override
    public void showShopCommentsListView(List<ShopComment> comments) {
        if (ObjectUtils.isNotEmpty(comments)) {
            mCommentsListView.setVisibility(View.VISIBLE);
            commentsEmptyView.setVisibility(View.GONE);
            commentAdapter.setData(comments);
            commentAdapter.notifyDataSetChanged();
        } else {
            commentsEmptyView.setVisibility(View.VISIBLE);
            mCommentsListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showShare(final String url, final String title, final String description) {
        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Strings.isNullOrEmpty(url)) {
                    DialogPlus.newDialog(mActivity)
                            .setContentHolder(new ListHolder())
                            .setHeader(R.layout.dialog_plus_share_header)
                            .setFooter(R.layout.dialog_plus_share_footer)
                            .setCancelable(true)
                            .setGravity(Gravity.BOTTOM)
                            .setAdapter(new ShareAdapter(mActivity, false))
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View view) {
                                    // Clicks on the sheet's header or footer close it only when
                                    // they hit the cancel view.
                                    if (view.getId() == R.id.cancel) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view,
                                        int position) {
                                    // Row 0 shares to a friend chat and row 1 to the moments
                                    // timeline. Any other row just closes the sheet.
                                    if (position == 0) { // 分享给朋友
                                        shareWX(url, WXShareType.TYPE_FRIENDS, title, description);
                                    } else if (position == 1) { // 分享到朋友圈
                                        shareWX(url, WXShareType.TYPE_MOMENTS, title, description);
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setExpanded(true)
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setOverlayBackgroundResource(android.R.color.transparent)
                            .create()
                            .show();
                } else {
                    Toaster.toast("分享失败");
                }
            }
        });
    }

    /**
     * Nothing is shared here. The request is posted as a toWXShare notification carrying url,
     * type, title and description in that order, and the observer must read the arguments in that
     * same order.
     */
    private void shareWX(String url, int wxType, String title, String description){
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toWXShare,url,wxType,title,description);
    }
}
