/*
 * Displays one group-buying deal, fetched by the id passed in the launching intent, and lets the
 * user join it, favorite it, share it, and open its store or the cart. onViewCreated builds the
 * title bar and commodity header, wires the click handlers, then starts the detail, recommendation
 * and favorite requests together. The detail response fills the views and then starts the shop
 * request. mGroupDetail, mTicket and mUserName are shared by the handlers: the detail stays null
 * until its response arrives, and the two credentials stay empty until read from Prefs, so the
 * handlers check them at click time. Joining fills the reused mCartEntity, either directly or
 * through the attribute bottom sheet, then fetches freight and opens the order screen. Every login
 * screen started here uses request code 1008, and a successful return rereads the credentials.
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

import cn.mm.ecommerce.adapter.ShareAdapter;
import cn.mm.ecommerce.datamodel.CartEntity;
import cn.mm.ecommerce.datamodel.CommentsInfo;
import cn.mm.ecommerce.datamodel.CommodityAttr;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.GroupDetail;
import cn.mm.ecommerce.datamodel.GroupInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.ShopInfo;
import cn.mm.ecommerce.datamodel.StoreFreightInfo;
import cn.mm.ecommerce.datamodel.StoreInfo;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.requestItem.CollectActivities;
import cn.mm.ecommerce.requestItem.CollectionList;
import cn.mm.ecommerce.requestItem.DeleteActivities;
import cn.mm.ecommerce.requestItem.GetComments;
import cn.mm.ecommerce.requestItem.GetGroupDetail;
import cn.mm.ecommerce.requestItem.GetMyGroup;
import cn.mm.ecommerce.requestItem.GetRecommendCommodity;
import cn.mm.ecommerce.requestItem.GetShopInfo;
import cn.mm.ecommerce.requestItem.GetStoreFreight;
import cn.mm.ecommerce.tools.StatisticsManager;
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

import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.alex.dialog.LoadingDialog;
import org.alex.dialog.ios.StyledDialog;

/**
 * Relies on views and adapters from BaseCommodityDetailActivity, such as titleBar, mScrollView,
 * mViewPager, mCommodityContainer and mWebView1, which onViewCreated dereferences directly, so
 * they must already exist when it runs.
 */
public class GroupBuyingDetailActivity extends BaseCommodityDetailActivity {
    private View titleView;
    private DotImageView cartView;
    private Activity mActivity;
    /**
     * Reused for every join attempt; each join path overwrites action, commodity id, quantity,
     * both prices, type and relative id before ordering.
     */
    private CartEntity mCartEntity = new CartEntity();
    /**
     * Assigned only when the attribute sheet is shown; addCommodityCart dismisses it before
     * requesting freight.
     */
    private Dialog mBottomDialog;
    /**
     * mButton1 and mButton2 hold the currently highlighted color and spec buttons, so the previous
     * choice can be restored to the normal style when another button is tapped.
     */
    private Button mButton1;
    private Button mButton2;
    /**
     * mUserName and mTicket are loaded from Prefs in requestIsFavorite; an empty ticket is treated
     * as logged out by each check in this class.
     */
    private String mUserName;
    private String mTicket;
    private IconButton favoriteBtn;
    private TextView originPriceView;
    private ProgressBar progressBar;
    private Button buyNowBtn;
    private Button addCartBtn;
    /**
     * Null until the detail request succeeds; most handlers that read it return early while it is
     * null, since a tap can arrive before the response.
     */
    private GroupDetail mGroupDetail;

    /**
     * Read from the "ID" extra, defaulting to 0, and used for the detail, join-state and favorite
     * requests and for matching entries in the collection list.
     */
    private int groupId;

    /**
     * Stores the id under the "ID" extra, which onViewCreated reads back into groupId.
     */
    public static void startActivity(Activity activity, int id) {
        Intent intent = new Intent(activity, GroupBuyingDetailActivity.class);
        intent.putExtra("ID", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onViewCreated() {
        // Kept so the anonymous listeners can pass the activity where a Context or Activity is
        // needed.
        mActivity = this;

        titleView = getLayoutInflater().inflate(R.layout.layout_commdity_detail_title_bar, null);
        titleBar.addView(titleView);
        cartView = (DotImageView) titleView.findViewById(R.id.title_cart_view);
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTicket is read at click time; it stays empty until requestIsFavorite, called at
                // the end of this method, loads it from Prefs.
                if (TextUtils.isEmpty(mTicket)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    // Request code 1008 makes onActivityResult reload the credentials and favorite
                    // state after a successful login.
                    startActivityForResult(intent, 1008);
                    return;
                }

                Intent intent = new Intent(mActivity, ShoppingCartActivity.class);
                startActivity(intent);
            }
        });
        cartView.setIsShow(true);
        // This initial badge state is replaced in onResume as soon as the unbought count is
        // reported.
        cartView.setTipsCount(2);
        // A view keeps only its last click listener, so this login check is replaced by the share
        // handler set on the same view further down.
        titleView.findViewById(R.id.title_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTicket)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                    return;
                }

            }
        });
        titleView.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.shop_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isFastDoubleClick reports a repeated tap, and then requires
                // the loaded detail for its store id.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                if (mGroupDetail == null) {
                    return;
                }

                startActivity(new IntentBuilder().context(GroupBuyingDetailActivity.this)
                        .activity(StoreHomeActivity.class)
                        .extra("storeId", mGroupDetail.getStoreId()).build());

            }
        });


        addCartBtn = (Button) findViewById(R.id.add_cart_btn);
        // INVISIBLE hides the add-to-cart button but keeps its space in the layout; a group deal
        // is ordered through the join button.
        addCartBtn.setVisibility(View.INVISIBLE);
        buyNowBtn = (Button) findViewById(R.id.buy_now_btn);

        // Default label; getMyGroupState may replace it with the already-joined label when the
        // server reports state 1.
        buyNowBtn.setText("我要参团");
        // Joining from the main button goes through the attribute sheet when a login or an
        // attribute choice is needed, and otherwise orders quantity 1.
        // mCartEntity is a reused field; the sheet clears any color or spec chosen earlier.
        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGroupDetail == null) {
                    return;
                }
                // showBottomSheetView repeats the ticket check itself, so an empty ticket still
                // ends at the login screen.
                if (TextUtils.isEmpty(mTicket) || ObjectUtils.isNotEmpty(mGroupDetail.getColors())
                        || ObjectUtils.isNotEmpty(mGroupDetail.getSpecs())) {
                    showBottomSheetView(true);
                    return;
                }
                mCartEntity.setAction("add");
                mCartEntity.setCommodity_id(mGroupDetail.getCommodityId());
                mCartEntity.setQty(1);
                mCartEntity.setPrice(mGroupDetail.getPrice());
                mCartEntity.setPrice_actual(mGroupDetail.getCurPrice());
                // Type 5 and the group id as relative id tie the order to this deal; all three
                // join paths set the same pair.
                mCartEntity.setType(5);
                mCartEntity.setRelative_id(mGroupDetail.getId());
                addCommodityCart(true);
            }
        });

        // Starts fully transparent so the title bar sits over the image pager; the scroll listener
        // below fades it in.
        setActionBarAlpha(0);
        mScrollView.setScrollViewListener(new VerticalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(VerticalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The fade spans the pager height: with a height of 600 and a y of 150, scale is
                // 0.25 and alpha is 63.75, truncated to 63; from y 601 onward the bar is opaque.
                int height = mViewPager.getMeasuredHeight();
                if (y <= 0) {
                    setActionBarAlpha(0);
                } else if (y > 0 && y <= height) {
                    float scale = (float) y / height;
                    float alpha = (255 * scale);
                    setActionBarAlpha((int) alpha);
                } else {
                    setActionBarAlpha(255);
                }
            }
        });
        // Swaps the base header for the group layout, whose child views are looked up on view
        // rather than on the activity.
        mCommodityContainer.removeAllViews();

        View view = getLayoutInflater().inflate(R.layout.layout_group_detail_commdity, null);
        mCommodityContainer.addView(view);
        nameView = (TextView) view.findViewById(R.id.commodity_title_view);
        priceView = (TextView) view.findViewById(R.id.commodity_price_view);
        favoriteBtn = (IconButton) view.findViewById(R.id.commodity_do_favor_btn);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both the ticket and the user name are needed, because the collect and delete
                // requests send both; otherwise login opens with code 1008.
                if (!TextUtils.isEmpty(mTicket) && !TextUtils.isEmpty(mUserName)) {

                    // The button text serves as the favorite state: showFavoriteButton sets it
                    // after each server response, and this comparison chooses between collecting
                    // and deleting.
                    if (favoriteBtn.getText().toString().equals("收藏")) {
                        postCollectActivities();
                    } else {
                        postDeleteActivities();
                    }

                } else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                }
            }
        });
        originPriceView = (TextView) view.findViewById(R.id.commodity_origin_price);
        inventoryView = (TextView) view.findViewById(R.id.commodity_inventory_text_view);


        titleView.findViewById(R.id.title_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing needs the loaded detail for the share page path and the commodity name;
                // without it, only a failure toast is shown.
                if (mGroupDetail != null) {
                    DialogPlus.newDialog(GroupBuyingDetailActivity.this)
                            .setContentHolder(new ListHolder())
                            .setHeader(R.layout.dialog_plus_share_header)
                            .setFooter(R.layout.dialog_plus_share_footer)
                            .setCancelable(true)
                            .setGravity(Gravity.BOTTOM)
                            .setAdapter(new ShareAdapter(GroupBuyingDetailActivity.this, false))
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
                                    // The share link joins the image base URL with the deal's
                                    // share page path.
                                    String shareUrl = UrlUtility.combine(Urls.getInstance().getMMImageBaseUrl(),
                                            mGroupDetail.getSharePage());
                                    // Row 0 shares to friends and row 1 to moments; any other row
                                    // only closes the dialog.
                                    if (position == 0) {
                                        shareWX(shareUrl, WXShareType.TYPE_FRIENDS, "分享", mGroupDetail.getCommodityName());
                                    } else if (position == 1) {
                                        shareWX(shareUrl, WXShareType.TYPE_MOMENTS, "分享", mGroupDetail.getCommodityName());
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setExpanded(true)
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setOverlayBackgroundResource(android.R.color.transparent)
                            .create().show();

                } else {
                    Toaster.toast("分享失败");
                }

            }
        });
        // Read after the listeners are wired but before the requests below, all of which use it.
        groupId = getIntent().getIntExtra("ID", 0);
        progressBar = (ProgressBar) view.findViewById(R.id.commodity_inventory_progress_view);

        // These three requests run without waiting for each other and may answer in any order;
        // only the shop request waits, since the detail response starts it.
        getGroupDetail(groupId);
        getRecommendCommodity();
        requestIsFavorite();

    }

    private void shareWX(String url, int type, String title, String description) {
        // Hands the share to observers registered for toWXShare on NotificationCenter, passing
        // url, type, title and description in that order.
        NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.toWXShare,
                url,
                type,
                title,
                description);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the join label each time the screen becomes visible, including when the user
        // comes back from another screen.
        getMyGroupState();
    }

    private void getMyGroupState() {

        HttpEngine.invoke(this, new GetMyGroup(groupId), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response okResponse) {
                // The extra is cast to int: state 0 or a missing extra shows the join label, state
                // 1 shows the already-joined label, and any other value leaves the label
                // unchanged.
                if (response.getExtra() != null) {
                    int state = (int) response.getExtra();
                    if (state == 0) {

                        buyNowBtn.setText("我要参团");
                    } else if (state == 1) {

                        buyNowBtn.setText("已参团（再来一单）");
                    }

                } else {
                    buyNowBtn.setText("我要参团");
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // A failed request falls back to the join label.
                buyNowBtn.setText("我要参团");
            }

            @Override
            public void onCacheSuccess(final MyResponse response, Call call) {
                super.onCacheSuccess(response, call);
                // A cached response goes through the same success handling, with a null okhttp
                // response.
                onSuccess(response, call, null);
            }

            @Override
            public void onCacheError(Call call, final Exception e) {
                super.onCacheError(call, e);
                // A cache failure is treated like a network error and resets the label.
                onError(call, null, e);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recounts unbought cart items on each resume; a count of 0 hides the badge, and any other
        // count is shown on it.
        StatisticsManager.unBuyCount(this, new StatisticsManager.OnUnBuyDelegate() {
            @Override
            public void onUnBuy(int unbuyCount) {
                if (unbuyCount == 0) {
                    cartView.setIsShow(false);
                } else {
                    cartView.setIsShow(true);
                    cartView.setTipsCount(unbuyCount);
                }
            }
        });
    }

    /**
     * buyNow only picks the submit label here and is forwarded to addCommodityCart. Without a
     * ticket this opens login; without the detail it does nothing. With neither colors nor specs,
     * it orders quantity 1 at once without showing a sheet.
     */
    private void showBottomSheetView(final boolean buyNow) {
        if (TextUtils.isEmpty(mTicket)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1008);
            return;
        }

        if (mGroupDetail == null) {
            return;
        }
        final List<CommodityAttr> specs = mGroupDetail.getSpecs();
        final List<CommodityAttr> colors = mGroupDetail.getColors();

        if (ObjectUtils.isEmpty(specs) && ObjectUtils.isEmpty(colors)) {

            mCartEntity.setAction("add");
            mCartEntity.setCommodity_id(mGroupDetail.getCommodityId());
            mCartEntity.setQty(1);
            mCartEntity.setPrice(mGroupDetail.getPrice());
            mCartEntity.setPrice_actual(mGroupDetail.getCurPrice());
            mCartEntity.setType(5);
            mCartEntity.setRelative_id(mGroupDetail.getId());


            addCommodityCart(buyNow);
            return;
        }
        // -1 marks "not chosen"; the submit handler refuses to continue while a shown attribute
        // group is still -1.
        mCartEntity.setColor(-1);
        mCartEntity.setSpec(-1);
        // 10 dp converted to pixels, used for both the button padding and the button margins.
        int padding = DisplayUtils.dip2px(this, 10);

        View rootView = getLayoutInflater().inflate(R.layout.layout_bottom_model_sheet, null);
        // Kept in mBottomDialog so addCommodityCart can dismiss the sheet once an order starts.
        mBottomDialog = StyledDialog.buildCustomBottomSheet(mActivity, rootView).show();
        final ViewFinder finder = new ViewFinder(rootView);
        final FlowLayout colorsLayout = (FlowLayout) finder.find(R.id.bottom_sheet_colors);
        final FlowLayout specsLayout = (FlowLayout) finder.find(R.id.bottom_sheet_size);
        final HorizontalNumberPicker numPicker = (HorizontalNumberPicker) finder.find(R.id.bottom_sheet_num);
        TextView specNameView = finder.textView(R.id.commodity_model_vew1);
        Button submit = (Button) finder.find(R.id.bottom_sheet_submit);
        if (buyNow) {
            submit.setText("确定");
        } else {
            submit.setText("加入购物车");
        }
        // An empty color list hides the whole color row, so no color choice is required.
        if (ObjectUtils.isEmpty(colors)) {
            finder.find(R.id.color_container).setVisibility(View.GONE);
        } else {
            for (CommodityAttr commodityAttr : colors) {
                Button button = new Button(this);
                button.setText(commodityAttr.getAttrName());
                button.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                button.setPadding(padding, 0, padding, 0);
                button.setTextSize(14);
                colorsLayout.addView(button);
                // addView assigns default layout params to a button that has none, so they are
                // read only after it; the cast relies on FlowLayout supplying margin params.
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                margin.height = DisplayUtils.dip2px(this, 35);
                margin.setMargins(0, padding, padding, 0);
                // The tag holds the attribute value as a Float; the click handler unboxes it and
                // truncates it to int, so a value of 3.0 sets color 3.
                button.setTag(Float.valueOf(commodityAttr.getAttrValue()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v;
                        button.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        button.setTextColor(ContextCompat.getColor(mActivity, R.color.gold));
                        float value = (float) v.getTag();
                        mCartEntity.setColor((int) value);
                        // Only the previously chosen button is reset, so at most one color in the
                        // sheet looks selected, and tapping the same button again leaves it
                        // selected.
                        if (mButton1 != null && mButton1 != button) {
                            mButton1.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton1.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                        }
                        mButton1 = button;
                    }
                });
            }
        }
        if (ObjectUtils.isEmpty(specs)) {
            finder.find(R.id.size_container).setVisibility(View.GONE);
        } else {
            // The spec row's heading comes from the detail's spec name.
            specNameView.setText(mGroupDetail.getSpecName());
            for (CommodityAttr commodityAttr : specs) {
                Button button = new Button(this);
                button.setText(commodityAttr.getAttrName());
                button.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                button.setPadding(padding, 0, padding, 0);
                button.setTextSize(14);
                specsLayout.addView(button);
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                margin.setMargins(0, padding, padding, 0);
                margin.height = DisplayUtils.dip2px(this, 35);
                // Uses the same Float tag and int truncation as the colors, but stores the result
                // as the spec.
                button.setTag(Float.valueOf(commodityAttr.getAttrValue()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v;
                        button.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        button.setTextColor(ContextCompat.getColor(mActivity, R.color.gold));
                        float value = (float) v.getTag();
                        mCartEntity.setSpec((int) value);
                        if (mButton2 != null && mButton2 != button) {
                            mButton2.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton2.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                        }
                        mButton2 = button;
                    }
                });
            }
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the credentials again at submit time, and unlike the check at the top,
                // this one also requires the user name.
                if (TextUtils.isEmpty(mTicket) || TextUtils.isEmpty(mUserName)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                    return;
                }

                // Only a group that was shown must have a choice; a hidden group keeps -1 and
                // passes.
                if (ObjectUtils.isNotEmpty(colors)) {
                    if (mCartEntity.getColor() == -1) {
                        Toaster.toast("请选择颜色");
                        return;
                    }
                }

                if (ObjectUtils.isNotEmpty(specs)) {
                    if (mCartEntity.getSpec() == -1) {
                        Toaster.toast("请选择规格");
                        return;
                    }
                }
                mCartEntity.setAction("add");
                mCartEntity.setCommodity_id(mGroupDetail.getCommodityId());
                // Quantity comes from the picker here, while the two direct paths always order 1.
                mCartEntity.setQty(numPicker.getValue());
                mCartEntity.setPrice(mGroupDetail.getPrice());
                mCartEntity.setPrice_actual(mGroupDetail.getCurPrice());
                mCartEntity.setType(5);
                mCartEntity.setRelative_id(mGroupDetail.getId());

                addCommodityCart(buyNow);
            }
        });

    }

    /**
     * Dismisses the sheet, asks for the freight of the commodity in mCartEntity, and on code 0
     * opens the order screen with the cart entity and the freight amount; any other code and any
     * network error only show a toast. The caller must have filled mCartEntity first.
     */
    private void addCommodityCart(boolean buyNow) {
        StyledDialog.dismiss(mBottomDialog);
        HttpEngine.invoke(this, new GetStoreFreight(mCartEntity.getCommodity_id()), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response okResponse) {
                if (response.getCode() == 0) {
                    StoreFreightInfo storeFreightInfo = response.getStoreFreightInfo();
                    // The name is taken from the detail's short name at this point, so
                    // mGroupDetail must still be set.
                    mCartEntity.setCommodityName(mGroupDetail.getCommodityShortName());
                    Intent intent = new Intent(mActivity, GroupBuyingOrderActivity.class);
                    intent.putExtra("CartEntity", mCartEntity);
                    intent.putExtra("amount", storeFreightInfo.getAmount());
                    GroupBuyingDetailActivity.this.startActivity(intent);
                } else {
                    Toaster.toast("操作失败，请重试");
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                Toaster.toast(R.string.network_error);
            }
        });
    }

    private void requestIsFavorite() {
        // Loads both credentials, defaulting to empty, into the fields that every login check in
        // this class reads.
        mUserName = Prefs.with(this).read("mobileNum", "");
        mTicket = Prefs.with(this).read("ticket", "");

        // Without both values, the button is shown as not favorited and the server is not asked.
        if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mTicket)) {
            getCollectionList();

        } else {
            showFavoriteButton(false);
        }
    }

    private void getRecommendCommodity() {
        HttpEngine.invoke(this, new GetRecommendCommodity(), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response okResponse) {
                // The response's commodity list is passed to the recommendation adapter as it is.
                List<CommodityInfo> commodityInfos = response.getCommodities();
                mGuessLikeAdapter.setData(commodityInfos);
            }
        });
    }

    @Override
    protected void getComments() {


        commentsMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailCommentsMoreActivity.startActivity(GroupBuyingDetailActivity.this, mGroupDetail.getCommodityId(), 4, mGroupDetail.getId());
            }
        });
        HttpEngine.invoke(this, new GetComments(mGroupDetail.getCommodityId(), 4, mGroupDetail.getId(), 0, 10), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response okResponse) {
                List<CommentsInfo> commentsInfos = response.getComments();
                if (commentsInfos == null || commentsInfos.isEmpty()) {
                    commentsMoreView.setVisibility(View.GONE);
                    commentsEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mCommentsAdapter.setData(commentsInfos);
                    // The more link appears only when more than five comments come back, so five
                    // shows none and six shows it.
                    if (commentsInfos.size() > 5) {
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
     * Removes this group from the favorites under kind 4 and, on code 0, shows the unfavorited
     * button; a non-zero code shows a toast, while a network error only closes the loading dialog.
     */
    private void postDeleteActivities() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HttpEngine.invoke(this, new DeleteActivities(mUserName, mTicket, groupId, 4), new MyJsonCallback() {

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(MyResponse response, Call call, Response okResponse) {
                int resCode = response.getCode();
                // Dismissed before the code is checked, so both outcomes close it.
                loadingDialog.dismiss();
                if (resCode == 0) {
                    showFavoriteButton(false);
                } else {
                    Toaster.toast("操作失败");
                }
            }
        });

    }


    /**
     * Mirrors postDeleteActivities: on code 0 the button switches to favorited, and a network
     * error also shows the network toast.
     */
    private void postCollectActivities() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        HttpEngine.invoke(this, new CollectActivities(mUserName, mTicket, groupId, 4), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response okResponse) {
                loadingDialog.dismiss();
                int resCode = response.getCode();
                if (resCode == 0) {
                    showFavoriteButton(true);
                } else {
                    Toaster.toast("操作失败");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
                Toaster.toast(R.string.network_error);
            }
        });
    }


    private void getCollectionList() {
        // Requests the user's kind 4 collection with the arguments 0 and 100, then marks this deal
        // as favorited when any returned group's id equals groupId; a deal missing from the
        // returned list shows as not favorited.
        HttpEngine.invoke(this, new CollectionList(mUserName, mTicket, 4, 0, 100), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, Response okResponse) {
                boolean isFavorite = false;
                List<GroupInfo> groupInfos = response.getGroups();
                if (!ObjectUtils.isEmpty(groupInfos)) {
                    for (GroupInfo groupInfo : groupInfos) {
                        if (groupInfo.getId() == groupId) {
                            isFavorite = true;
                            break;
                        }
                    }
                }
                if (isFavorite) {
                    showFavoriteButton(true);
                } else {
                    showFavoriteButton(false);
                }
            }

        });

    }


    private void getGroupDetail(int id) {

        // On success it stores the detail, fills the views and starts the shop request with the
        // store id; a null detail leaves the screen unfilled and mGroupDetail null.
        HttpEngine.invoke(this, new GetGroupDetail(id), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response okResponse) {
                mGroupDetail = response.getGroupDetail();
                if (mGroupDetail == null) {
                    return;
                }
                fillWithData(mGroupDetail);
                getShopInfo(mGroupDetail.getStoreId());
            }
        });
    }

    private void fillWithData(GroupDetail groupDetail) {
        if (groupDetail == null) {
            return;
        }
        nameView.setText(groupDetail.getCommodityName());
        priceView.setText("￥" + groupDetail.getCurPrice());
        originPriceView.setText("原价: ￥" + groupDetail.getPrice());
        int inventory = groupDetail.getStock();
        int sale = groupDetail.getSale();
        // A total of zero or less skips the percent calculation and shows 0% left with an empty
        // bar.
        if (sale + inventory <= 0) {
            inventoryView.setText("剩余0%");
            progressBar.setProgress(0);
        } else {
            // Shows the share left rather than sold. Values just above 0 are raised to 1 and
            // values in [99, 100) are held at 99, so a nearly untouched or nearly sold-out group
            // never shows 100% or 0% left. For example, if percent yields 0.1, it becomes 1 and the
            // view shows 99%.
            float percent = NumericUtils.percent(groupDetail.getSale(), groupDetail.getStock() + groupDetail.getSale());
            if (percent > 0 && percent <= 1) {
                percent = 1;
            } else if (percent >= 99 && percent < 100) {
                percent = 99;
            }
            // The cast truncates: a percent of 37.5 leaves 62.5, which shows as 62% left and sets
            // the bar to 62.
            int left = (int) (100 - percent);
            inventoryView.setText("剩余" + left + "%");
            progressBar.setProgress(left);
        }
        // The icons feed the base image pager; popularity, distribution text and distribution tags
        // fill the base views below.
        mPagerAdapter.setData(groupDetail.getIcons());
        favorNumview.setText(groupDetail.getPopularity() + "");
        distributeView.setText(groupDetail.getDistribution());
        List<String> distributeTypes = groupDetail.getDistributionTags();
        if (distributeTypes != null && !distributeTypes.isEmpty()) {
            // Each tag gets a new TextView from distributeTagView, appended to the container.
            for (String type : distributeTypes) {
                TextView textView = distributeTagView();
                textView.setText(type);
                mDistributeTypeContainer.addView(textView);
            }
        }
        // The description is loaded as HTML with a null base URL.
        mWebView1.loadDataWithBaseURL(null, groupDetail.getDescription(), "TEXT/HTML", "UTF-8", null);

    }

    /**
     * Builds a grey tag label with the hook icon on its left, 8 dp of right padding and a 5 dp gap
     * between icon and text.
     */
    private TextView distributeTagView() {
        TextView textView = new TextView(this);
        textView.setPadding(0, 0, DisplayUtils.dip2px(this, 8), 0);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        textView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 5));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hook, 0, 0, 0);
        return textView;
    }

    /**
     * Sets the favorite button's background, text, text color and star icon together; the click
     * handler compares the text set here to choose between collecting and deleting.
     */
    private void showFavoriteButton(boolean selected) {
        if (selected) {
            favoriteBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.detail_add_cart_selector));
            favoriteBtn.setText("已收藏");
            favoriteBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            favoriteBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_star_pressed), null, null, null);
        } else {
            favoriteBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.detail_shop_btn_bg));
            favoriteBtn.setText("收藏");
            favoriteBtn.setTextColor(ContextCompat.getColor(this, R.color.gold));
            favoriteBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_star), null, null, null);

        }
    }

    @Override
    protected void displayHtml(int position) {
        if (mGroupDetail == null) {
            return;
        }
        // Position 1 shows the description and position 3 the purchase notes; any other position
        // loads the empty string and blanks the web view.
        String htmlString = "";
        if (position == 1) {
            htmlString = mGroupDetail.getDescription();
        } else if (position == 3) {
            htmlString = mGroupDetail.getPurchaseNotes();
        }

        mWebView1.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
    }

    private void getShopInfo(int storeId) {

        HttpEngine.invoke(this, new GetShopInfo(storeId), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response okResponse) {
                ShopInfo shopInfo = response.getShopInfo();
                if (shopInfo == null) {
                    return;
                }
                // Only a response whose reCode equals this code fills the store info, and only
                // from the first store entry.
                if ("SHOPI000".equals(shopInfo.getReCode())) {

                    StoreInfo[] storeInfo = shopInfo.getStoreInfo();
                    if (storeInfo != null && storeInfo.length > 0) {
                        String shopInfo1 = storeInfo[0].getShopInfo();
                        storeInfoTv.setText(shopInfo1);
                    }
                }
            }
        });

    }

    private void setActionBarAlpha(int alpha) {
        // Keeps a fixed light RGB and changes only the alpha, from 0 for transparent to 255 for
        // opaque.
        titleView.setBackgroundColor(Color.argb(alpha, 244, 242, 240));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from a login started with code 1008 rereads the credentials and
        // favorite state; the join label is refreshed separately by onStart.
        if (requestCode == 1008
                && resultCode == RESULT_OK) {

            requestIsFavorite();
        }
    }
}
