/*
 * Shows one commodity's detail page and handles favoriting, sharing and adding to the cart.
 * onViewCreated wires the title bar and buttons, reads the commodity id from the "ID" extra, and
 * starts async requests for the detail, the recommendations, the favorite state and the HTML
 * description. A successful detail reply fills the header and then requests the shop info.
 * requestIsFavorite loads the login name and ticket from Prefs into fields that the cart and
 * favorite requests reuse. It runs again after a successful login started with request code 1008.
 * The cart path runs showBottomSheetView, then getCartList, then addCommodityCart, and all three
 * write the shared mCartEntity.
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
import android.widget.TextView;

import cn.mm.ecommerce.adapter.ShareAdapter;
import cn.mm.ecommerce.datamodel.CartEntity;
import cn.mm.ecommerce.datamodel.CommentsInfo;
import cn.mm.ecommerce.datamodel.CommodityAttr;
import cn.mm.ecommerce.datamodel.CommodityDetail;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.ShopInfo;
import cn.mm.ecommerce.datamodel.ShoppingCartInfo;
import cn.mm.ecommerce.datamodel.StoreInfo;
import cn.mm.ecommerce.datamodel.StoreShoppingCartInfo;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.requestItem.CollectCommodity;
import cn.mm.ecommerce.requestItem.CollectionList;
import cn.mm.ecommerce.requestItem.DelCollectCommodity;
import cn.mm.ecommerce.requestItem.EditShoppingCart;
import cn.mm.ecommerce.requestItem.GetComments;
import cn.mm.ecommerce.requestItem.GetCommodityDetail;
import cn.mm.ecommerce.requestItem.GetCommodityHtml;
import cn.mm.ecommerce.requestItem.GetRecommendCommodity;
import cn.mm.ecommerce.requestItem.GetShopInfo;
import cn.mm.ecommerce.requestItem.GetShoppingCart;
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
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.collect.Lists;
import com.lzy.okgo.callback.StringCallback;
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

//商品详情页面
public class  CommodityDetailActivity extends BaseCommodityDetailActivity {
    /**
     * Bottom sheet built by showBottomSheetView for picking color, spec and quantity;
     * addCommodityCart dismisses it once the cart edit replies.
     */
    private Dialog mBottomDialog;
    /**
     * Set by the detail reply and null until then, so the share, shop and cart actions check it
     * before use.
     */
    private CommodityDetail mCommodityDetail;
    /**
     * One request body reused by every add-to-cart attempt: the selection handlers and getCartList
     * overwrite its fields in place, and EditShoppingCart sends it.
     */
    private CartEntity mCartEntity = new CartEntity();
    /**
     * Currently highlighted color button (mButton1) and spec button (mButton2), kept so the next
     * pick can restore the previous button to its normal look.
     */
    private Button mButton1, mButton2;

    private View titleView, titleLine;
    private IconButton favoriteBtn;
    /**
     * Read from the "ID" extra and 0 when the extra is absent; used for every commodity-scoped
     * request and to find this commodity in the favorite list.
     */
    private int commodityId;
    private DotImageView cartView;
    /**
     * Login ticket and user name read from Prefs by requestIsFavorite; an empty value is treated
     * as logged out.
     */
    private String mTicket;
    private String mUserName;

    /**
     * Launch helper; the id goes into the "ID" extra that onViewCreated reads back.
     */
    public static void startActivity(Activity activity, int id) {
        Intent intent = new Intent(activity, CommodityDetailActivity.class);
        intent.putExtra("ID", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onViewCreated() {
        titleView = getLayoutInflater().inflate(R.layout.layout_commdity_detail_title_bar, null);
        titleBar.addView(titleView);

        titleView.findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without a ticket the cart icon opens login, whose result onActivityResult handles with
        // request code 1008; otherwise it opens the shopping cart.
        cartView = (DotImageView) titleView.findViewById(R.id.title_cart_view);
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTicket)) {
                    Intent intent = new Intent(CommodityDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                } else {
                    Intent intent = new Intent(CommodityDetailActivity.this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Initial badge, shown until onResume replaces it with the count reported by
        // StatisticsManager.
        cartView.setIsShow(true);
        cartView.setTipsCount(2);
        titleView.findViewById(R.id.title_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The share sheet needs the detail's share page path, so until the detail reply
                // arrives a tap only shows a failure toast.
                if (mCommodityDetail != null) {
                    DialogPlus dialogPlus = DialogPlus.newDialog(CommodityDetailActivity.this)
                            .setContentHolder(new ListHolder())
                            .setHeader(R.layout.dialog_plus_share_header)
                            .setFooter(R.layout.dialog_plus_share_footer)
                            .setCancelable(true)
                            .setGravity(Gravity.BOTTOM)
                            .setAdapter(new ShareAdapter(CommodityDetailActivity.this, false))
                            .setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(DialogPlus dialog, View v) {
                                    if (v.getId() == R.id.cancel) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                    // The shared URL is the image base URL joined with the
                                    // commodity's share page path. Row 0 shares to friends, row 1
                                    // to moments, and any other row just closes the sheet.
                                    String url = UrlUtility.combine(Urls.getInstance().getMMImageBaseUrl(), mCommodityDetail.getSharePage());
                                    if (position == 0) {
                                        shareWX(url, WXShareType.TYPE_FRIENDS, "分享", mCommodityDetail.getName());
                                    } else if (position == 1) {
                                        shareWX(url, WXShareType.TYPE_MOMENTS, "分享", mCommodityDetail.getName());
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setExpanded(true)
                            .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setOverlayBackgroundResource(android.R.color.transparent)
                            .create();
                    dialogPlus.show();

                } else {
                    Toaster.toast("分享失败");
                }

            }
        });
        findViewById(R.id.shop_detail_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the detail has loaded, and also while
                // CommonUtils.isFastDoubleClick reports true, so a rapid repeat tap does not open
                // the store page again.
                if (mCommodityDetail != null && !CommonUtils.isFastDoubleClick()) {
                    startActivity(new IntentBuilder().context(CommodityDetailActivity.this)
                        .activity(StoreHomeActivity.class)
                        .extra("storeId", mCommodityDetail.getStoreId())
                        .build());
                }

            }
        });
        // Both purchase buttons go through showBottomSheetView. The flag only decides whether a
        // successful add continues to the cart screen or just refreshes the badge.
        findViewById(R.id.buy_now_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetView(true);
            }
        });
        findViewById(R.id.add_cart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheetView(false);
            }
        });
        titleLine = titleView.findViewById(R.id.title_line_view);
        // The title bar starts fully transparent over the image pager.
        setActionBarAlpha(0);
        mScrollView.setScrollViewListener(new VerticalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(VerticalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Fade the title bar in while scrolling over the image pager
                int viewpagerHeight = mViewPager.getMeasuredHeight();
                if (y <= 0) {   //top of scroll view
                    setActionBarAlpha(0);
                } else if (y > 0 && y <= viewpagerHeight) {
                    // Alpha grows linearly with the scroll offset across the pager height. For a
                    // 600 px pager at y = 150, scale is 0.25 and alpha is (int) 63.75 = 63. Past
                    // the pager it stays at 255.
                    float scale = (float) y / viewpagerHeight;
                    int alpha = (int) (255 * scale);
                    setActionBarAlpha(alpha);
                } else {
                    setActionBarAlpha(255);
                }
            }
        });

        // Replaces the container's content with the commodity header. The local titleView below
        // shadows the title-bar field and refers only to this header.
        mCommodityContainer.removeAllViews();
        View titleView = getLayoutInflater().inflate(R.layout.layout_discount_detail_commdity, null);
        mCommodityContainer.addView(titleView);
        // These header views must be bound here, before the async detail reply reaches
        // fillWithData, which writes into them.
        nameView = (TextView) titleView.findViewById(R.id.commodity_title_view);
        priceView = (TextView) titleView.findViewById(R.id.commodity_price_view);
        originPV = (TextView) titleView.findViewById(R.id.commodity_origin_price);
        remainTv = (TextView) titleView.findViewById(R.id.commodity_inventory_text_view);
        favoriteBtn = (IconButton) titleView.findViewById(R.id.commodity_do_favor_btn);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favoriting needs both ticket and user name. The label written by
                // showFavoriteButton picks the direction: the unfavorited label posts a collect,
                // and any other label posts a delete.
                if (TextUtils.isEmpty(mTicket) || TextUtils.isEmpty(mUserName)) {
                    Intent intent = new Intent(CommodityDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                } else if (!favoriteBtn.getText().toString().equals("收藏")) {
                    postDelCollectCommodity();
                } else {
                    postCollectCommodity();
                }
            }
        });
        // A missing extra gives id 0, which is still sent with the requests below.
        commodityId = getIntent().getIntExtra("ID", 0);
        // The original price stays hidden on this page.
        originPV.setText("");
        originPV.setVisibility(View.GONE);
        getCommodityDetail(commodityId);

        // These requests run independently; their replies can arrive in any order, and each one
        // only touches its own views.
        getRecommendCommodity();
        requestIsFavorite();
        displayHtml(DETAIL_HTML.commodity_info);
    }

    /**
     * Hands sharing off through NotificationCenter's toWXShare event, with url, share type, title
     * and description as arguments in that order.
     */
    private void shareWX(String url, int type, String title, String desc) {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toWXShare, url, type, title, desc);
    }

    /**
     * Refreshes the cart badge each time the page comes back to the foreground, for example after
     * visiting the cart. A count of 0 hides the dot; any other count is shown on it.
     */
    @Override
    protected void onResume() {
        super.onResume();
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

    @Override
    protected void getComments() {
        // Opens the full comment list for this commodity, passing the same 1 and 0 arguments used
        // by the request below.
        commentsMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailCommentsMoreActivity.startActivity(CommodityDetailActivity.this, commodityId, 1, 0);
            }
        });

        // The adapter receives the whole reply, and the more link appears only when over five
        // comments came back: 7 comments show it, 5 hide it. A null or empty list shows the empty
        // view instead.
        HttpEngine.invoke(this, new GetComments(commodityId, 1, 0, 0, 10), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                List<CommentsInfo> comments = response.getComments();
                if (comments != null && !comments.isEmpty()) {
                    mCommentsAdapter.setData(comments);
                    if (comments.size() > 5) {
                        commentsMoreView.setVisibility(View.VISIBLE);
                    } else {
                        commentsMoreView.setVisibility(View.GONE);
                    }

                    commentsEmptyView.setVisibility(View.GONE);
                } else {
                    commentsMoreView.setVisibility(View.GONE);

                    commentsEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each HTML section request goes to getCommodityHtml for this commodity id, with the type
     * taken from DETAIL_HTML.
     */
    @Override
    protected void displayHtml(final int type) {
        getCommodityHtml(commodityId, type);
    }

    private void getCommodityDetail(int id) {
        HttpEngine.invoke(this, new GetCommodityDetail(id), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                // The detail is stored in the field before filling so later click handlers can use
                // it. A null detail leaves the page unfilled and skips the shop request, which
                // needs the detail's store id.
                mCommodityDetail = response.getCommodityDetail();
                if (mCommodityDetail == null) return;
                fillWithData(mCommodityDetail);

                getShopInfo(mCommodityDetail.getStoreId());
            }
        });
    }

    /**
     * Writes the detail into the header, the image pager and the distribution area; the price gets
     * the yuan sign as a prefix and the stock gets its label.
     */
    private void fillWithData(CommodityDetail model) {
        if (model == null) return;
        nameView.setText(model.getName());
        priceView.setText("￥" + model.getCurPrice());
        mPagerAdapter.setData(model.getIcons());

        favorNumview.setText(model.getPopularity() + "");
        distributeView.setText(model.getDistribution());
        remainTv.setText("库存 " + model.getStock());
        // Adds one check-marked tag view per distribution tag; a null or empty list adds none.
        List<String> list = model.getDistributionTags();
        if (list != null && !list.isEmpty()) {
            for (String str : list) {
                TextView tag = distributeTagView();
                tag.setText(str);
                mDistributeTypeContainer.addView(tag);
            }
        }
    }

    /**
     * Builds a tag with a hook icon on the left, 5 dp between icon and text, and 8 dp of right
     * padding that separates it from the next tag.
     */
    private TextView distributeTagView() {
        TextView textView = new TextView(this);
        textView.setPadding(0, 0, DisplayUtils.dip2px(this, 8), 0);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        textView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 5));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_hook, 0, 0, 0);
        return textView;
    }

    private void getRecommendCommodity() {
        HttpEngine.invoke(this, new GetRecommendCommodity(), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                List<CommodityInfo> models = response.getCommodities();
                // A null or empty reply still resets the adapter with a new empty list instead of
                // keeping older data.
                if (ObjectUtils.isEmpty(models)) {
                    mGuessLikeAdapter.setData(Lists.<CommodityInfo>newArrayList());
                    return;
                }
                mGuessLikeAdapter.setData(models);
            }
        });
    }

    /**
     * Looks up the store that sells the commodity. Its description is shown only when the reply
     * code equals "SHOPI000" and at least one store is returned, and only the first store's text
     * is used.
     */
    private void getShopInfo(int id) {
        HttpEngine.invoke(this, new GetShopInfo(id), new MyJsonCallback() {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                ShopInfo shopInfo = response.getShopInfo();
                if (shopInfo == null) return;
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
     * Loads the returned HTML string straight into the web view with a null base URL, so relative
     * links in the markup have no page address to resolve against.
     */
    private void getCommodityHtml(int id, int type) {
        HttpEngine.invoke(this, new GetCommodityHtml(id, type), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, okhttp3.Response response) {
                mWebView1.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
            }
        });
    }

    /**
     * A reply code of 0 switches the button to the favorited look. Any other code shows the
     * server's error text and leaves the button as it was.
     */
    private void postCollectCommodity() {
        HttpEngine.invoke(this, new CollectCommodity(commodityId, mUserName, mTicket), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                int code = response.getCode();
                if (code == 0) {
                    showFavoriteButton(true);
                } else {
                    Toaster.toast(response.getError());
                }
            }
        });
    }

    private void postDelCollectCommodity() {
        // The loading dialog is dismissed in both the error and the success callback, so it does
        // not stay on screen whichever way the request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HttpEngine.invoke(this, new DelCollectCommodity(commodityId, mUserName, mTicket), new MyJsonCallback() {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                int code = response.getCode();
                loadingDialog.dismiss();
                if (code == 0) {
                    showFavoriteButton(false);
                } else {
                    Toaster.toast(response.getError());
                }
            }
        });
    }

    /**
     * The label set here is what the favorite click handler reads back to choose collect or
     * delete, so the two labels must stay in step with that check.
     */
    private void showFavoriteButton(boolean isFavorite) {
        if (isFavorite) {
            favoriteBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.detail_add_cart_selector));
            favoriteBtn.setText("已收藏");
            favoriteBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            favoriteBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_star_pressed),
                null, null, null);
        } else {
            favoriteBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.detail_shop_btn_bg));
            favoriteBtn.setText("收藏");
            favoriteBtn.setTextColor(ContextCompat.getColor(this, R.color.gold));
            favoriteBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_star),
                null, null, null);
        }
    }

    /**
     * Finds the favorite state by scanning the user's collection, requested with arguments 1, 0
     * and 100, for this commodity id. A match shows the favorited look; an empty list or no match
     * shows the unfavorited one.
     */
    private void getCollectionList() {
        HttpEngine.invoke(this, new CollectionList(mUserName, mTicket, 1, 0, 100), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                List<CommodityInfo> infos = response.getCommodities();
                if (infos == null || infos.isEmpty()) {
                    showFavoriteButton(false);
                    return;
                }

                for (CommodityInfo collectionInfo : infos) {
                    if (collectionInfo.getId() == commodityId) {
                        showFavoriteButton(true);
                        return;
                    }
                }
                showFavoriteButton(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen, which several buttons start with request
        // code 1008, reloads the credentials and the favorite state.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            requestIsFavorite();
        }
    }

    private void requestIsFavorite() {
        // Credentials are re-read from Prefs on each call, so this is also where the fields get
        // refreshed after a login. Missing keys read as empty strings.
        mUserName = Prefs.with(this).read("mobileNum", "");
        mTicket = Prefs.with(this).read("ticket", "");
        if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mTicket)) {
            showFavoriteButton(false);
        } else {
            getCollectionList();
        }
    }

    private void showBottomSheetView(final boolean isBuyNow) {
        // Only the ticket is checked here; the submit handler later checks the user name as well.
        if (TextUtils.isEmpty(mTicket)) {
            Intent intent = new Intent(CommodityDetailActivity.this, LoginActivity.class);
            startActivityForResult(intent, 1008);
            return;
        }
        if (mCommodityDetail == null) return;
        final List<CommodityAttr> specsAttrs = mCommodityDetail.getSpecs();
        final List<CommodityAttr> colorsAttrs = mCommodityDetail.getColors();
        // With neither colors nor specs there is nothing to pick, so quantity 1 is filled in and
        // the cart lookup starts at once, without showing the sheet.
        if (ObjectUtils.isEmpty(specsAttrs) && ObjectUtils.isEmpty(colorsAttrs)) {
            mCartEntity.setAction("add");
            mCartEntity.setCommodity_id(mCommodityDetail.getId());
            mCartEntity.setQty(1);
            mCartEntity.setPrice(mCommodityDetail.getPrice());
            mCartEntity.setPrice_actual(mCommodityDetail.getCurPrice());
            mCartEntity.setType(1);
            mCartEntity.setRelative_id(0);
            getCartList(isBuyNow);
            return;
        }
        // -1 marks "nothing selected yet"; the submit handler refuses to continue while a required
        // attribute still holds it.
        mCartEntity.setColor(-1);
        mCartEntity.setSpec(-1);
        final int padding = DisplayUtils.dip2px(this, 10);
        View modelView = getLayoutInflater().inflate(R.layout.layout_bottom_model_sheet, null);
        // The sheet is shown first and then populated through ViewFinder, which looks up its child
        // views.
        mBottomDialog = StyledDialog.buildCustomBottomSheet(this, modelView).show();
        ViewFinder finder = new ViewFinder(modelView);
        FlowLayout colorContainer = finder.find(R.id.bottom_sheet_colors);
        FlowLayout specsContainer = finder.find(R.id.bottom_sheet_size);
        final HorizontalNumberPicker numberPicker = finder.find(R.id.bottom_sheet_num);
        TextView tv = finder.textView(R.id.commodity_model_vew1);
        Button submitButton = finder.find(R.id.bottom_sheet_submit);
        // The submit label follows the flow: the confirm text for buy now, the add-to-cart text
        // otherwise.
        if (isBuyNow) {
            submitButton.setText(R.string.ok);
        } else {
            submitButton.setText(R.string.add_cart);
        }

        if (mCommodityDetail == null) return;

        // A section with no attributes is hidden. Otherwise it gets one button per attribute,
        // whose tag holds the attribute id.
        if (ObjectUtils.isEmpty(colorsAttrs)) {
            finder.find(R.id.color_container).setVisibility(View.GONE);
        } else {
            for (CommodityAttr attr : colorsAttrs) {
                Button button = new Button(CommodityDetailActivity.this);
                button.setText(attr.getAttrName());
                button.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                button.setPadding(padding, 0, padding, 0);
                button.setTextSize(14);
                colorContainer.addView(button);
                // Layout params exist only after addView has attached the button to the
                // FlowLayout, so height and margins are set after adding, through a cast to
                // MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                layoutParams.height = DisplayUtils.dip2px(CommodityDetailActivity.this, 35);
                layoutParams.setMargins(0, padding, padding, 0);
                button.setTag(attr.getId());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v;
                        // The new button is highlighted first, then the old one (if another) is
                        // reset, then the new one is remembered as current.
                        button.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        button.setTextColor(ContextCompat.getColor(CommodityDetailActivity.this, R.color.gold));
                        // The tag holds the Integer id set above; it is unboxed here into the cart
                        // entity's color.
                        int color = (int) v.getTag();
                        mCartEntity.setColor(color);

                        if (mButton1 != null && mButton1 != button) {
                            mButton1.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton1.setTextColor(ContextCompat.getColor(CommodityDetailActivity.this, R.color.black));
                        }
                        mButton1 = button;
                    }
                });
            }
        }
        if (ObjectUtils.isEmpty(specsAttrs)) {
            finder.find(R.id.size_container).setVisibility(View.GONE);
        } else {
            // The spec section title comes from the detail's spec name.
            tv.setText(mCommodityDetail.getSpecName());
            for (CommodityAttr attr : specsAttrs) {
                Button button = new Button(CommodityDetailActivity.this);
                button.setText(attr.getAttrName());
                button.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                button.setPadding(padding, 0, padding, 0);
                button.setTextSize(14);
                specsContainer.addView(button);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                layoutParams.setMargins(0, padding, padding, 0);
                layoutParams.height = DisplayUtils.dip2px(CommodityDetailActivity.this, 35);
                button.setTag(attr.getId());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button button = (Button) v;
                        button.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        button.setTextColor(ContextCompat.getColor(CommodityDetailActivity.this, R.color.gold));
                        // Mirrors the color handler for specs, storing the id as the entity's spec
                        // and tracking the highlighted button in mButton2.
                        int spec = (int) v.getTag();
                        mCartEntity.setSpec(spec);

                        if (mButton2 != null && mButton2 != button) {
                            mButton2.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton2.setTextColor(ContextCompat.getColor(CommodityDetailActivity.this, R.color.black));
                        }
                        mButton2 = button;
                    }
                });
            }
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both credentials are required, and each offered attribute needs a selection. For
                // example, with colors offered but none tapped, color is still -1, so the color
                // prompt shows and nothing is sent.
                if (TextUtils.isEmpty(mTicket) || TextUtils.isEmpty(mUserName)) {
                    Intent intent = new Intent(CommodityDetailActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                    return;
                }
                //判断是否已选择颜色、规格
                if (ObjectUtils.isNotEmpty(colorsAttrs) && mCartEntity.getColor() == -1) {
                    Toaster.toast("请选择颜色");
                    return;
                }
                if (ObjectUtils.isNotEmpty(specsAttrs) && mCartEntity.getSpec() == -1) {
                    Toaster.toast("请选择规格");
                    return;
                }

                // Each submit overwrites the entity with fresh "add" values, including the
                // picker's quantity; getCartList may then turn it into a modify.
                mCartEntity.setAction("add");
                mCartEntity.setCommodity_id(mCommodityDetail.getId());
                mCartEntity.setQty(numberPicker.getValue());
                mCartEntity.setPrice(mCommodityDetail.getPrice());
                mCartEntity.setPrice_actual(mCommodityDetail.getCurPrice());
                mCartEntity.setType(1);
                mCartEntity.setRelative_id(0);

                getCartList(isBuyNow);
            }
        });
    }

    /**
     * Reads the user's cart to decide between adding a new line and raising the quantity of an
     * existing one. On reply code 0 it goes on to addCommodityCart; otherwise it shows the error.
     */
    private void getCartList(final boolean isBuyNow) {
        HttpEngine.invoke(this, new GetShoppingCart(mUserName, mTicket), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                int code = response.getCode();
                if (code == 0) {
                    List<StoreShoppingCartInfo> storeShoppingCartInfos = response.getStoreShoppingCartInfo();
                    if (storeShoppingCartInfos != null) {
                        Iterator<StoreShoppingCartInfo> iterator = storeShoppingCartInfos.iterator();
                        while (iterator.hasNext()) {
                            List<ShoppingCartInfo> shoppingCartInfos = iterator.next().getShoppingCartInfos();
                            for (ShoppingCartInfo info : shoppingCartInfos) {
                                // A line matches on commodity id, and color and spec are compared
                                // only when that line lists colors or specs. On a match the entity
                                // becomes a modify of that line with the quantities added: picking
                                // 2 when the cart holds 3 sends quantity 5 for that cart id.
                                if (mCartEntity.getCommodity_id() == info.getCommodityId()) {
                                    boolean colorEquals = true;
                                    boolean specEquals = true;
                                    if (ObjectUtils.isNotEmpty(info.getColors()) && mCartEntity.getColor() != info.getColorId()) {
                                        colorEquals = false;
                                    }
                                    if (ObjectUtils.isNotEmpty(info.getSpecs()) && mCartEntity.getSpec() != info.getSpecId()) {
                                        specEquals = false;
                                    }

                                    if (colorEquals && specEquals) {
                                        int commodityQty = info.getQty();
                                        mCartEntity.setAction("modify");
                                        mCartEntity.setQty(mCartEntity.getQty() + commodityQty);
                                        mCartEntity.setShopping_cart_id(info.getId());
                                    }

                                }
                            }
                        }
                    }

                    addCommodityCart(isBuyNow);
                } else {
                    Toaster.toast(response.getError());
                }
            }
        });
    }

    //添加商品到购物车
    private void addCommodityCart(final boolean isBuyNow) {
        // Sends the entity built above; the sheet is dismissed whatever the reply code is.
        HttpEngine.invoke(this, new EditShoppingCart(mCartEntity), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                int code = response.getCode();
                StyledDialog.dismiss(mBottomDialog);

                if (code == 0) {
                    // Buy now hands the entity to the cart screen. A plain add refreshes the badge
                    // count the same way onResume does and confirms with a toast.
                    if (isBuyNow) {
                        submitShoppingCart(mCartEntity, isBuyNow);
                    } else {
                        StatisticsManager.unBuyCount(CommodityDetailActivity.this, new StatisticsManager.OnUnBuyDelegate() {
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
                    }

                } else {
                    Toaster.toast(response.getError());
                }
            }
        });
    }

    /**
     * The entity and the flag travel as intent extras, so CartEntity must be Serializable or
     * Parcelable for putExtra to accept it.
     */
    private void submitShoppingCart(CartEntity entity, boolean isBuyNow) {
        Intent intent = new Intent(CommodityDetailActivity.this, ShoppingCartActivity.class);
        intent.putExtra("CartEntity", entity);
        intent.putExtra("isBuyNow", isBuyNow);
        startActivity(intent);
    }

    /**
     * The background keeps one fixed light color and only its alpha changes, from 0 (transparent)
     * to 255 (opaque).
     */
    private void setActionBarAlpha(int alpha) {
        titleView.setBackgroundColor(Color.argb(alpha, 244, 242, 240));
    }

    /**
     * Section type codes that displayHtml passes on to GetCommodityHtml.
     */
    private interface DETAIL_HTML {
        int commodity_info = 1;        //商品详情
        int distribute_info = 2;      //配发送
        int buy_notify = 3;              //购买声明
    }

}
