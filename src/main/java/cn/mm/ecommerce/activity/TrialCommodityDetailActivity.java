/*
 * Shows the detail page for one trial commodity, identified by the "ID" intent extra. On creation
 * it wires the title bar, a title fade tied to scrolling, the share sheet, the favorite toggle and
 * the cart buttons, then fires requests for the trial detail, recommendations and favorite state.
 * A successful detail response fills the views, records the commodity id and triggers the
 * shop-info request. Login state is cached in mUserName and mTicket, read from Prefs by
 * requestIsFavorite and re-read when the login screen returns with request code 1008. Cart and buy
 * actions run showBottomSheetView, then getCartList, then addCommodityCart, all sharing the single
 * mCartEntity.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.mm.ecommerce.adapter.ShareAdapter;
import cn.mm.ecommerce.datamodel.CartEntity;
import cn.mm.ecommerce.datamodel.CommentsInfo;
import cn.mm.ecommerce.datamodel.CommodityAttr;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.ShopInfo;
import cn.mm.ecommerce.datamodel.ShoppingCartInfo;
import cn.mm.ecommerce.datamodel.StoreInfo;
import cn.mm.ecommerce.datamodel.StoreShoppingCartInfo;
import cn.mm.ecommerce.datamodel.TrialDetail;
import cn.mm.ecommerce.datamodel.TrialInfo;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.requestItem.CollectActivities;
import cn.mm.ecommerce.requestItem.CollectionList;
import cn.mm.ecommerce.requestItem.DeleteActivities;
import cn.mm.ecommerce.requestItem.EditShoppingCart;
import cn.mm.ecommerce.requestItem.GetComments;
import cn.mm.ecommerce.requestItem.GetRecommendCommodity;
import cn.mm.ecommerce.requestItem.GetShopInfo;
import cn.mm.ecommerce.requestItem.GetShoppingCart;
import cn.mm.ecommerce.requestItem.GetTrialDetail;
import cn.mm.ecommerce.tools.StatisticsManager;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.dotview.DotImageView;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.UrlUtility;
import cn.mm.external.http.Urls;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.external.verticalslide.vertical.VerticalScrollView;
import cn.mm.external.widget.HorizontalNumberPicker;
import cn.mm.external.widget.IconButton;
import cn.mm.framework.config.wx.WXShareType;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.NumericUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.Iterator;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.alex.dialog.LoadingDialog;
import org.alex.dialog.ios.StyledDialog;

/**
 * Views such as mScrollView, mViewPager, mWebView1, priceView and the comments views are not
 * declared here and come from BaseCommodityDetailActivity; this class only fills and wires them.
 */
public class TrialCommodityDetailActivity extends BaseCommodityDetailActivity {
    /**
     * Gets its click listener only in fillWithData, so tapping it before the detail response
     * arrives does nothing.
     */
    private Button buyNowBtn;
    private Button addCartBtn;
    /**
     * The button's current text doubles as the favorite state; the click handler compares it with
     * the label that showFavoriteButton(false) sets to decide whether to collect or delete.
     */
    private IconButton favoriteBtn;
    /**
     * Null until getTrialDetail succeeds with a non-null body; the share, shop, bottom-sheet and
     * displayHtml paths check for null before using it.
     */
    private TrialDetail mTrialDetail;
    /**
     * This entity is reused for every cart submission from this page. Each submission resets
     * action, commodity, quantity, prices, type and relative id, while colour and spec are reset
     * each time the attribute sheet opens.
     */
    private CartEntity mCartEntity = new CartEntity();
    private DotImageView cartView;
    private TextView distribution1;
    private View titleLine;
    private TextView distribution2;
    private TextView originPriceView;
    private int height;
    private TextView distribution3;
    private ProgressBar mProgressBar;
    private NavigationBar mNavigationBar;
    private View titleView;
    /**
     * The attribute sheet most recently shown by showBottomSheetView; addCommodityCart dismisses
     * it once the cart edit returns.
     */
    private Dialog mBottomDialog;
    /**
     * Colour button currently highlighted in the sheet, kept so that picking another colour can
     * restore this one's normal background and black text.
     */
    private Button mButton1;
    /**
     * Same role as mButton1, but for the spec buttons.
     */
    private Button mButton2;
    /**
     * Loaded from Prefs only in requestIsFavorite, so it changes only on creation or after a
     * successful login result.
     */
    private String mUserName;
    /**
     * Login ticket read with mUserName; an empty value makes the cart, share, favorite and sheet
     * actions open LoginActivity instead.
     */
    private String mTicket;
    /**
     * Read from the "ID" extra, defaulting to 0 when absent; used for the detail request and to
     * match favorites and collect or delete calls.
     */
    private int mTrialInfoId;
    /**
     * Stays 0 until the detail response sets it; getComments and its "more" link use it.
     */
    private int mCommodityId;
    private TextView typeTextView;

    /**
     * Puts trialInfoId under the "ID" key that onViewCreated reads back, so the key must match in
     * both places.
     */
    public static void startActivity(Activity activity, int trialInfoId) {
        Intent intent = new Intent(activity, TrialCommodityDetailActivity.class);
        intent.putExtra("ID", trialInfoId);
        activity.startActivity(intent);
    }

    @Override
    protected void onViewCreated() {

        // The custom title bar is inflated into the base titleBar, and the back, cart, share and
        // divider views are all looked up inside it.
        titleView = getLayoutInflater().inflate(R.layout.layout_commdity_detail_title_bar, null);
        titleBar.addView(titleView);
        titleView.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrialCommodityDetailActivity.this.onBackPressed();
            }
        });
        cartView = (DotImageView) titleView.findViewById(R.id.title_cart_view);
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the ticket is checked here, while the favorite and sheet-submit handlers
                // also require the user name.
                if (TextUtils.isEmpty(TrialCommodityDetailActivity.this.mTicket)) {
                    Intent intent = new Intent(TrialCommodityDetailActivity.this, LoginActivity.class);
                    // Request code 1008 is the one onActivityResult watches to reload credentials
                    // and favorite state after login.
                    startActivityForResult(intent, 1008);
                } else {
                    Intent intent = new Intent(TrialCommodityDetailActivity.this, ShoppingCartActivity.class);
                    TrialCommodityDetailActivity.this.startActivity(intent);
                }
            }
        });
        cartView.setIsShow(true);
        cartView.setTipsCount(2);

        titleView.findViewById(R.id.title_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(TrialCommodityDetailActivity.this.mTicket)) {
                    Intent intent = new Intent(TrialCommodityDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                }
            }
        });

        findViewById(R.id.shop_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps and taps made before the detail, which supplies the
                // store id, has loaded.
                if (CommonUtils.isFastDoubleClick() || TrialCommodityDetailActivity.this.mTrialDetail == null) {
                    return;
                }
                startActivity(new IntentBuilder().context(TrialCommodityDetailActivity.this).activity(StoreHomeActivity.class)
                        .extra("storeId", TrialCommodityDetailActivity.this.mTrialDetail.getStoreId()).build());

            }
        });

        buyNowBtn = (Button) findViewById(R.id.buy_now_btn);
        addCartBtn = (Button) findViewById(R.id.add_cart_btn);
        addCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false marks an add-to-cart flow: the sheet button reads as adding to cart, and
                // success refreshes the badge instead of opening the cart screen.
                showBottomSheetView(false);
            }
        });
        titleLine = titleView.findViewById(R.id.title_line_view);
        // The title starts fully transparent over the image pager and becomes opaque as the user
        // scrolls.
        setActionBarAlpha(0);
        mScrollView.setScrollViewListener(new VerticalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(VerticalScrollView scrollView, int x, int y,
                                        int oldx, int oldy) {
                // Scale grows linearly with scroll offset across the pager height: with a 600px
                // pager, y = 150 gives 0.25 and alpha (int)(255 × 0.25) = 63; y at or past 600
                // gives 255, and y ≤ 0 gives 0.
                float scale = 0;
                int viewPagerHeight = mViewPager.getMeasuredHeight();
                if (y <= 0) {
                    scale = 0;
                } else if (y > 0 && y <= viewPagerHeight) {
                    scale = (float) y / viewPagerHeight;
                } else if (y > viewPagerHeight) {
                    scale = 1;
                }

                setActionBarAlpha((int) (255 * scale));
            }

        });
        // Replaces the base commodity block with the trial layout, so nameView and priceView must
        // be re-bound to views inside it before fillWithData runs.
        mCommodityContainer.removeAllViews();
        View commodityView = getLayoutInflater().inflate(R.layout.layout_trial_detail_commdity, null);
        mCommodityContainer.addView(commodityView);
        nameView = (TextView) commodityView.findViewById(R.id.commodity_title_view);
        priceView = (TextView) commodityView.findViewById(R.id.commodity_price_view);
        favoriteBtn = (IconButton) commodityView.findViewById(R.id.commodity_do_favor_btn);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTicket) || TextUtils.isEmpty(mUserName)) {
                    Intent intent = new Intent(TrialCommodityDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                    return;
                }
                // Not yet collected (the plain label) posts a collect request; any other label
                // posts a delete, and each callback updates the button through showFavoriteButton.
                if (TrialCommodityDetailActivity.this.favoriteBtn.getText().toString().equals("收藏")) {
                    TrialCommodityDetailActivity.this.postCollectActivities();
                } else {
                    TrialCommodityDetailActivity.this.postDeleteActivities();
                }
            }
        });
        originPriceView = (TextView) commodityView.findViewById(R.id.commodity_origin_price);
        mProgressBar = (ProgressBar) commodityView.findViewById(R.id.commodity_inventory_progress_view);
        inventoryView = (TextView) commodityView.findViewById(R.id.commodity_inventory_text_view);
        typeTextView = (TextView) commodityView.findViewById(R.id.commodity_try_type_view);

        titleView.findViewById(R.id.title_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTrialDetail != null) {
                    // The bottom share sheet is built only once detail data exists, since both the
                    // link and the description come from mTrialDetail; otherwise a failure toast
                    // is shown.
                    DialogPlus dialog = DialogPlus.newDialog(TrialCommodityDetailActivity.this)
                            .setContentHolder(new ListHolder())
                            .setHeader(R.layout.dialog_plus_share_header)
                            .setFooter(R.layout.dialog_plus_share_footer)
                            .setCancelable(true)
                            .setGravity(Gravity.BOTTOM)
                            .setAdapter(new ShareAdapter(TrialCommodityDetailActivity.this, false))
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View view) {
                                    if (view.getId() == R.id.cancel) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // The share link joins the image base URL with the detail's
                                    // relative share page.
                                    String sharePage = UrlUtility.combine(Urls.getInstance().getMMImageBaseUrl(), mTrialDetail.getSharePage());

                                    // Row 0 shares to friends and row 1 to moments; any other row
                                    // only dismisses the sheet.
                                    if (position == 0) {
                                        shareWX(sharePage,
                                                WXShareType.TYPE_FRIENDS,
                                                "分享",
                                                mTrialDetail.getCommodityName());
                                    } else if (position == 1) {
                                        shareWX(sharePage,
                                                WXShareType.TYPE_MOMENTS,
                                                "分享",
                                                mTrialDetail.getCommodityName());
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setExpanded(true)
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setOverlayBackgroundResource(android.R.color.transparent)
                            .create();
                    dialog.show();
                } else {
                    Toaster.toast("分享失败");
                }
            }
        });

        // Must be set before getTrialDetail and requestIsFavorite, which both read it.
        mTrialInfoId = getIntent().getIntExtra("ID", 0);
        // These requests are independent; only the shop-info request waits, being chained inside
        // the detail callback.
        getTrialDetail();
        getRecommendCommodity();
        displayHtml(1);
        // Besides the favorite state, this call is what loads mUserName and mTicket from Prefs for
        // every later login check.
        requestIsFavorite();
    }

    /**
     * Posts the link, share type, title and description through NotificationCenter under
     * toWXShare; this activity does not perform the share itself.
     */
    private void shareWX(String link, int type, String title, String desc) {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toWXShare, link, type, title, desc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge on every resume, so items added elsewhere show up: a count of 0
        // hides the dot, any other count is shown as the tip number.
        StatisticsManager.unBuyCount(this, new StatisticsManager.OnUnBuyDelegate() {
            @Override
            public void onUnBuy(int count) {
                if (count == 0) {
                    cartView.setIsShow(false);
                } else {
                    cartView.setIsShow(true);
                    cartView.setTipsCount(count);
                }
            }
        });
    }

    private void getTrialDetail() {
        HttpEngine.invoke(this, new GetTrialDetail(mTrialInfoId), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                // A non-zero code shows the server error and leaves the page empty; no retry is
                // made.
                if (myResponse.getCode() != 0) {
                    Toast.makeText(TrialCommodityDetailActivity.this, myResponse.getError(), Toast.LENGTH_SHORT).show();
                    return;
                }
                mTrialDetail = myResponse.getTrialDetail();
                // A successful code with no detail body stops silently, leaving mTrialDetail null
                // so the guarded actions stay inert.
                if (mTrialDetail == null) {
                    return;
                }
                fillWithData(mTrialDetail);
                // The commodity id is recorded only after the views are filled, and the shop
                // request uses the store id from the same detail.
                mCommodityId = mTrialDetail.getCommodityId();
                getShopInfo(mTrialDetail.getStoreId());
            }
        });
    }

    /**
     * Binds one loaded detail to the views and decides the purchase flow. Sale type 1 is the
     * free-trial path: the add-to-cart button is hidden and the main button opens
     * TrialOrderActivity with the whole detail; any other sale type uses the attribute sheet in
     * buy-now mode.
     */
    private void fillWithData(final TrialDetail trialDetail) {
        if (trialDetail.getSaleType() == 1) {
            typeTextView.setText("免费试用");
        } else {
            typeTextView.setText("付邮试用");
        }
        if (trialDetail.getSaleType() == 1) {
            addCartBtn.setVisibility(View.INVISIBLE);
            buyNowBtn.setText("立即申请试用");
        }
        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trial type is read from the captured trialDetail, but the order screen is
                // passed the field mTrialDetail; both hold the same object after getTrialDetail.
                if (trialDetail.getSaleType() == 1) {
                    Intent intent = new Intent(v.getContext(), TrialOrderActivity.class);
                    intent.putExtra("trialDetail", mTrialDetail);
                    startActivity(intent);
                } else {
                    showBottomSheetView(true);
                }
            }
        });
        mPagerAdapter.setData(trialDetail.getIcons());
        favorNumview.setText("" + trialDetail.getPopularity());
        nameView.setText(trialDetail.getCommodityName());
        originPriceView.setText("￥" + trialDetail.getPrice());
        priceView.setText("￥" + trialDetail.getCurPrice());
        // With no stock and no sales the total is zero, so the percentage is skipped and 0%
        // remaining is shown.
        if (trialDetail.getStock() + trialDetail.getSale() <= 0) {
            inventoryView.setText("剩余:0%");
            mProgressBar.setProgress(0);
        } else {
            // The result is treated as a 0–100 sold percentage and clamped so the bar never shows
            // 100% or 0% while items both remain and have sold: 0.5 becomes 1 and shows 99% left,
            // 99.4 becomes 99 and shows 1% left; exactly 0 shows 100% and 100 shows 0%.
            float percent = NumericUtils.percent(trialDetail.getSale(), trialDetail.getStock() + trialDetail.getSale());
            if (percent > 0 && percent <= 1) {
                percent = 1;
            } else if (percent >= 99.0f && percent < 100) {
                percent = 99;
            }

            // The cast truncates, so 37.6 sold gives (int) 62.4 = 62% left.
            int left = (int) (100.0f - percent);
            mProgressBar.setProgress(left);
            inventoryView.setText("剩余:" + left + "%");
        }
        distributeView.setText(trialDetail.getDistribution());
        // Each distribution tag becomes a hook-icon TextView appended to mDistributeTypeContainer;
        // a null or empty tag list adds nothing.
        if (trialDetail.getDistributionTags() != null && !trialDetail.getDistributionTags().isEmpty()) {
            for (String tag : trialDetail.getDistributionTags()) {
                TextView textView = distributeTagView();
                textView.setText(tag);
                mDistributeTypeContainer.addView(textView);
            }
        }
        // Hidden until getComments finds more than five comments.
        commentsMoreView.setVisibility(View.GONE);
        mWebView1.loadDataWithBaseURL(null, trialDetail.getDescription(), "TEXT/HTML", "UTF-8", null);
    }

    /**
     * Applies the whole favorite look at once: background, label, text colour and star icon. The
     * label it sets is what the favorite click handler compares, so both must change together.
     */
    private void showFavoriteButton(boolean isFavorite) {
        if (isFavorite) {
            favoriteBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.detail_add_cart_selector));
            favoriteBtn.setText("已收藏");
            favoriteBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            favoriteBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_star_pressed),
                    null,
                    null,
                    null);
        } else {
            favoriteBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.detail_shop_btn_bg));
            favoriteBtn.setText("收藏");
            favoriteBtn.setTextColor(ContextCompat.getColor(this, R.color.gold));
            favoriteBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_star),
                    null,
                    null,
                    null);
        }
    }

    /**
     * Builds one tag label with 8dp right padding and a 5dp gap between the hook icon and the
     * text.
     */
    private TextView distributeTagView() {
        TextView tagTextView = new TextView(this);
        tagTextView.setPadding(0, 0, DisplayUtils.dip2px(this, 8), 0);
        tagTextView.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        tagTextView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 5));
        tagTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hook, 0, 0, 0);

        return tagTextView;
    }


    /**
     * Reads mTrialDetail.getId() for both the "more" link and the request, so it relies on the
     * detail having loaded first.
     */
    @Override
    protected void getComments() {
        commentsMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailCommentsMoreActivity.startActivity(TrialCommodityDetailActivity.this, mCommodityId, 3, mTrialDetail.getId());
            }
        });

        // Requests comments for the commodity with relation type 3 and the trial id, with the
        // arguments 0 and 10; the same 3 is used for the favorite and cart calls.
        HttpEngine.invoke(
                this,
                new GetComments(mCommodityId, 3, mTrialDetail.getId(), 0, 10),
                new MyJsonCallback() {
                    @Override
                    public void onSuccess(MyResponse myResponse, Call call, Response response) {

                        List<CommentsInfo> comments = myResponse.getComments();
                        // A null or empty list shows the empty placeholder and hides the "more"
                        // link.
                        if (comments == null || comments.isEmpty()) {
                            commentsMoreView.setVisibility(View.GONE);
                            commentsEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mCommentsAdapter.setData(comments);
                            // The "more" link appears only when more than five comments come back,
                            // e.g. 8 shows it and 5 does not, while the adapter receives the whole
                            // list either way.
                            if (comments.size() > 5) {
                                commentsMoreView.setVisibility(View.VISIBLE);
                            } else {
                                commentsMoreView.setVisibility(View.GONE);
                            }
                            commentsEmptyView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The response list goes to the guess-you-like adapter without a code or null check.
     */
    private void getRecommendCommodity() {
        HttpEngine.invoke(
                this,
                new GetRecommendCommodity(),
                new MyJsonCallback() {
                    @Override
                    public void onSuccess(MyResponse myResponse, Call call, Response response) {
                        List<CommodityInfo> commodityInfos = myResponse.getCommodities();
                        mGuessLikeAdapter.setData(commodityInfos);
                    }
                });
    }

    /**
     * Entry point for both the add-to-cart and the buy-now flows. It requires a ticket and loaded
     * detail, then either submits directly when the trial has no colours and no specs, or shows a
     * sheet where the user picks colour, spec and quantity before submitting. Either way
     * mCartEntity is filled and handed to getCartList.
     */
    private void showBottomSheetView(final boolean isBuyNow) {
        if (TextUtils.isEmpty(mTicket)) {
            startActivityForResult(new Intent(this, LoginActivity.class), 1008);
            return;
        }
        if (mTrialDetail == null) {
            return;
        }
        final List<CommodityAttr> specs = mTrialDetail.getSpecs();
        final List<CommodityAttr> colors = mTrialDetail.getColors();
        // With no attributes to pick, no sheet is shown and the quantity is fixed at 1.
        if (ObjectUtils.isEmpty(specs) && ObjectUtils.isEmpty(colors)) {
            mCartEntity.setAction("add");
            mCartEntity.setCommodity_id(mTrialDetail.getCommodityId());
            mCartEntity.setQty(1);
            mCartEntity.setPrice(mTrialDetail.getPrice());
            mCartEntity.setPrice_actual(mTrialDetail.getCurPrice());
            mCartEntity.setType(3);
            mCartEntity.setRelative_id(mTrialDetail.getId());
            getCartList(isBuyNow);
            return;
        }
        // -1 marks "not chosen"; the submit handler rejects -1 for any attribute list that is not
        // empty.
        mCartEntity.setColor(-1);
        mCartEntity.setSpec(-1);
        int margin = DisplayUtils.dip2px(this, 10);
        View view = getLayoutInflater().inflate(R.layout.layout_bottom_model_sheet, null);
        // The sheet is shown before its buttons are added, and the handle is kept so
        // addCommodityCart can dismiss it.
        mBottomDialog = StyledDialog.buildCustomBottomSheet(this, view).show();
        ViewFinder finder = new ViewFinder(view);
        FlowLayout colorsFlowLayout = (FlowLayout) finder.find(R.id.bottom_sheet_colors);
        FlowLayout sizeFlowLayout = (FlowLayout) finder.find(R.id.bottom_sheet_size);
        final HorizontalNumberPicker numberPicker = (HorizontalNumberPicker) finder.find(R.id.bottom_sheet_num);
        TextView sizeNameText = finder.textView(R.id.commodity_model_vew1);
        Button btn = (Button) finder.find(R.id.bottom_sheet_submit);
        if (isBuyNow) {
            btn.setText("确定");
        } else {
            btn.setText("加入购物车");
        }

        if (ObjectUtils.isEmpty(colors)) {
            finder.find(R.id.color_container).setVisibility(View.GONE);
        } else {
            // One selectable button per colour; the layout params are adjusted only after addView,
            // because they exist only once the button has a parent.
            for (CommodityAttr attr : colors) {
                Button button = new Button(this);
                button.setText(attr.getAttrName());
                button.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                button.setPadding(margin, 0, margin, 0);
                button.setTextSize(14);
                colorsFlowLayout.addView(button);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                marginLayoutParams.height = DisplayUtils.dip2px(this, 35);
                marginLayoutParams.setMargins(0, margin, margin, 0);
                // The attribute id is stored as the tag and read back on tap, becoming the colour
                // id sent to the cart.
                button.setTag(attr.getId());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button tapButton = (Button) v;
                        tapButton.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        tapButton.setTextColor(ContextCompat.getColor(TrialCommodityDetailActivity.this, R.color.gold));
                        int tag = (Integer) v.getTag();
                        mCartEntity.setColor(tag);

                        // Single-choice behaviour: the previous colour button is reset only when a
                        // different one is tapped, so tapping the same button twice keeps it
                        // selected.
                        if (mButton1 != null && mButton1 != tapButton) {
                            mButton1.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton1.setTextColor(ContextCompat.getColor(TrialCommodityDetailActivity.this, R.color.black));
                        }
                        mButton1 = tapButton;
                    }
                });
            }
        }
        if (ObjectUtils.isEmpty(specs)) {
            finder.find(R.id.size_container).setVisibility(View.GONE);
        } else {
            // The spec section title comes from the detail, and each spec button mirrors the
            // colour buttons but writes the spec id and tracks mButton2.
            sizeNameText.setText(mTrialDetail.getSpecName());
            for (CommodityAttr attr : specs) {
                Button button = new Button(this);
                button.setText(attr.getAttrName());
                button.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                button.setPadding(margin, 0, margin, 0);
                button.setTextSize(14);
                sizeFlowLayout.addView(button);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                marginLayoutParams.setMargins(0, margin, margin, 0);
                marginLayoutParams.height = DisplayUtils.dip2px(this, 35);
                button.setTag(attr.getId());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button tapButton = (Button) v;
                        tapButton.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        tapButton.setTextColor(ContextCompat.getColor(TrialCommodityDetailActivity.this, R.color.gold));
                        int tag = (Integer) v.getTag();
                        mCartEntity.setSpec(tag);
                        if (mButton2 != null && mButton2 != tapButton) {
                            mButton2.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton2.setTextColor(ContextCompat.getColor(TrialCommodityDetailActivity.this, R.color.black));
                        }
                        mButton2 = tapButton;
                    }
                });
            }
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credentials are checked again at submit time, this time requiring the user name
                // as well as the ticket.
                if (TextUtils.isEmpty(mTicket) || TextUtils.isEmpty(mUserName)) {
                    Intent intent = new Intent(TrialCommodityDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                    return;
                }

                // Selection is required only for attribute groups that exist: with colours present
                // and none chosen the submit stops with a toast and no request is made.
                if (ObjectUtils.isNotEmpty(colors) && mCartEntity.getColor() == -1) {
                    Toaster.toast("请选择颜色");
                    return;
                }
                if (ObjectUtils.isNotEmpty(specs) && mCartEntity.getSpec() == -1) {
                    Toaster.toast("请选择规格");
                    return;
                }

                // The action is reset to "add" on every submit, because an earlier getCartList may
                // have switched the shared entity to "modify".
                mCartEntity.setAction("add");
                mCartEntity.setCommodity_id(mTrialDetail.getCommodityId());
                // The sheet's picker sets the quantity; the no-attribute path always uses 1.
                mCartEntity.setQty(numberPicker.getValue());
                mCartEntity.setPrice(mTrialDetail.getPrice());
                mCartEntity.setPrice_actual(mTrialDetail.getCurPrice());
                mCartEntity.setType(3);
                mCartEntity.setRelative_id(mTrialDetail.getId());
                getCartList(isBuyNow);
            }
        });
    }

    /**
     * Checks the current cart before editing it. If an item with the same commodity and matching
     * colour and spec already exists, the entity becomes a "modify" of that row with the
     * quantities summed; otherwise it stays an "add". Either result is then sent by
     * addCommodityCart.
     */
    private void getCartList(final boolean isBuyNow) {
        HttpEngine.invoke(this,
                new GetShoppingCart(mUserName, mTicket),
                new MyJsonCallback() {
                    @Override
                    public void onSuccess(MyResponse myResponse, Call call, Response response) {
                        // A non-zero cart response ends the flow here: nothing is submitted and no
                        // message is shown.
                        if (myResponse.getCode() == 0) {
                            List<StoreShoppingCartInfo> storeShoppingCartInfos = myResponse.getStoreShoppingCartInfo();
                            if (storeShoppingCartInfos != null) {

                                Iterator<StoreShoppingCartInfo> iterator = storeShoppingCartInfos.iterator();
                                while (iterator.hasNext()) {
                                    List<ShoppingCartInfo> shoppingCartInfos = iterator.next().getShoppingCartInfos();
                                    for (ShoppingCartInfo shoppingCartInfo : shoppingCartInfos) {
                                        // A cart row is a candidate only when its commodity id
                                        // equals the entity's.
                                        if (mCartEntity.getCommodity_id() == shoppingCartInfo.getCommodityId()) {
                                            boolean isColorSame = true;
                                            boolean isSpecSame = true;
                                            // Colour and spec are compared only when the cart row
                                            // carries that attribute list; a row with no colours
                                            // matches on colour automatically.
                                            if (ObjectUtils.isNotEmpty(shoppingCartInfo.getColors())) {
                                                isColorSame = !(mCartEntity.getColor() != shoppingCartInfo.getColorId());
                                            }
                                            if (ObjectUtils.isNotEmpty(shoppingCartInfo.getSpecs())) {
                                                isSpecSame = !(mCartEntity.getSpec() != shoppingCartInfo.getSpecId());
                                            }
                                            // Quantities add up: a row already holding 2 plus a
                                            // pick of 1 becomes modify with quantity 3 on that
                                            // row's cart id.
                                            if (isColorSame && isSpecSame) {
                                                int tempQty = shoppingCartInfo.getQty();
                                                int addQty = mCartEntity.getQty();

                                                mCartEntity.setAction("modify");
                                                mCartEntity.setQty(tempQty + addQty);
                                                mCartEntity.setShopping_cart_id(shoppingCartInfo.getId());
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs even when the cart is empty or null, in which case the entity
                            // goes out as a plain "add".
                            addCommodityCart(isBuyNow);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    /**
     * Sends the prepared entity as a cart edit. The sheet is dismissed whatever the code; on
     * success a buy-now continues to the cart screen, while an add refreshes the badge and
     * confirms with a toast. A failure code shows the server error.
     */
    private void addCommodityCart(final boolean isBuyNow) {
        HttpEngine.invoke(this,
                new EditShoppingCart(mCartEntity),
                new MyJsonCallback() {
                    @Override
                    public void onSuccess(MyResponse myResponse, Call call, Response response) {
                        int code = myResponse.getCode();
                        StyledDialog.dismiss(mBottomDialog);
                        if (code == 0) {
                            // Buy-now goes to the cart screen instead of refreshing the badge
                            // here; onResume refreshes the badge when the user returns.
                            if (isBuyNow) {
                                submitShoppingCart(mCartEntity, isBuyNow);
                                return;
                            }
                            StatisticsManager.unBuyCount(TrialCommodityDetailActivity.this, new StatisticsManager.OnUnBuyDelegate() {
                                @Override
                                public void onUnBuy(int count) {
                                    if (count == 0) {
                                        cartView.setIsShow(false);
                                    } else {
                                        cartView.setIsShow(true);
                                        cartView.setTipsCount(count);
                                    }
                                }
                            });
                            Toaster.toast("添加成功");
                        } else {
                            Toaster.toast(myResponse.getError());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }


    /**
     * Opens ShoppingCartActivity with the entity under "CartEntity" and the flow flag under
     * "isBuyNow".
     */
    private void submitShoppingCart(CartEntity cartEntity, boolean isBuyNow) {
        Intent intent = new Intent(TrialCommodityDetailActivity.this, ShoppingCartActivity.class);
        intent.putExtra("CartEntity", cartEntity);
        intent.putExtra("isBuyNow", isBuyNow);
        startActivity(intent);
    }

    /**
     * Reloads the cached credentials from Prefs, then resolves the favorite state: without both
     * values the button shows not collected and no request is made.
     */
    private void requestIsFavorite() {
        mUserName = Prefs.with(this).read("mobileNum", "");
        mTicket = Prefs.with(this).read("ticket", "");
        if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mTicket)) {
            showFavoriteButton(false);
        } else {
            getCollectionList();
        }
    }

    /**
     * Requests the user's collected trials with type 3 and the arguments 0 and 100, and marks the
     * page favorite only if this trial's id appears in the returned list.
     */
    private void getCollectionList() {

        HttpEngine.invoke(this,
                new CollectionList(mUserName, mTicket, 3, 0, 100),
                new MyJsonCallback() {
                    @Override
                    public void onSuccess(MyResponse myResponse, Call call, Response response) {
                        List<TrialInfo> trialInfos = myResponse.getTrials();
                        if (trialInfos != null && !trialInfos.isEmpty()) {
                            for (TrialInfo trialInfo : trialInfos) {
                                // Stops at the first match; a null, empty or non-matching list
                                // falls through to the not-collected look.
                                if (trialInfo.getId() == mTrialInfoId) {
                                    showFavoriteButton(true);
                                    return;
                                }
                            }
                        }
                        showFavoriteButton(false);
                    }
                }
        );
    }

    /**
     * Shows a blocking loading dialog that is dismissed on both success and error, so a failed
     * request cannot leave it on screen.
     */
    private void postDeleteActivities() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HttpEngine.invoke(this,
                new DeleteActivities(mUserName, mTicket, mTrialInfoId, 3),
                new MyJsonCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(MyResponse myResponse, Call call, Response response) {
                        int code = myResponse.getCode();
                        loadingDialog.dismiss();
                        // Only a zero code flips the button back to not collected; any other code
                        // keeps the current look and shows the server error.
                        if (code == 0) {
                            showFavoriteButton(false);
                        } else {
                            Toaster.toast(myResponse.getError());
                        }
                    }
                }
        );
    }

    /**
     * Unlike the delete path this shows no loading dialog; the button changes only after a zero
     * response code.
     */
    private void postCollectActivities() {
        HttpEngine.invoke(this,
                new CollectActivities(mUserName, mTicket, mTrialInfoId, 3),
                new MyJsonCallback() {
                    @Override
                    public void onSuccess(MyResponse myResponse, Call call, Response response) {
                        int code = myResponse.getCode();
                        if (code == 0) {
                            showFavoriteButton(true);
                        } else {
                            Toaster.toast(myResponse.getError());
                        }
                    }
                }
        );
    }

    /**
     * Type 1 loads the description and type 3 the purchase notes; any other type loads the initial
     * empty data. It returns early until the detail has loaded.
     */
    @Override
    protected void displayHtml(int type) {
        if (mTrialDetail == null) {
            return;
        }
        String data = "";
        if (type == 1) {
            data = mTrialDetail.getDescription();
        } else if (type == 3) {
            data = mTrialDetail.getPurchaseNotes();
        }

        mWebView1.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }


    /**
     * Shows only the first store's info, and only when the shop response carries the "SHOPI000"
     * result code; other codes or an empty store array leave the text untouched.
     */
    private void getShopInfo(int shopId) {
        HttpEngine.invoke(this, new GetShopInfo(shopId), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                ShopInfo shopInfo = myResponse.getShopInfo();
                if (shopInfo == null) {
                    return;
                }
                if ("SHOPI000".equals(shopInfo.getReCode())) {
                    StoreInfo[] storeInfos = shopInfo.getStoreInfo();
                    if (storeInfos != null && storeInfos.length > 0) {
                        String info = storeInfos[0].getShopInfo();
                        storeInfoTv.setText(info);
                    }
                }
            }
        });
    }

    /**
     * Alpha runs from 0 (transparent) to 255 (opaque) over a fixed RGB of 244, 242, 240.
     */
    private void setActionBarAlpha(int alpha) {
        titleView.setBackgroundColor(Color.argb(alpha, 244, 242, 240));
    }

    /**
     * After a successful login opened with request code 1008, this re-reads the credentials and
     * favorite state through requestIsFavorite, so the cart and favorite actions see the new
     * ticket.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008 && resultCode == RESULT_OK) {
            requestIsFavorite();
        }
    }
}
