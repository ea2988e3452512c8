/*
 * Shows the detail screen for one discounted commodity, identified by an int extra, and loads its
 * detail, a recommendation list and its favourite state when the view is created. Login state is
 * two strings read from Prefs, and it gates the cart, share, favourite and purchase actions; each
 * of them opens LoginActivity with request code 1008 when the state is missing, and a successful
 * result reloads the state. Buy-now and add-to-cart both go through showBottomSheetView. An item
 * with no colours or specs is merged with any matching cart row in getCartList before
 * addCommodityCart sends it. Otherwise a bottom sheet collects colour, spec and quantity and
 * submits straight to addCommodityCart. A single CartEntity is shared by all of these steps, so
 * its fields carry over between calls until they are overwritten.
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
import cn.mm.ecommerce.requestItem.CollectActivities;
import cn.mm.ecommerce.requestItem.CollectionList;
import cn.mm.ecommerce.requestItem.DeleteActivities;
import cn.mm.ecommerce.requestItem.EditShoppingCart;
import cn.mm.ecommerce.requestItem.GetComments;
import cn.mm.ecommerce.requestItem.GetDiscountDetail;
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
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.Date;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.alex.dialog.LoadingDialog;
import org.alex.dialog.ios.StyledDialog;

/**
 * Builds on BaseCommodityDetailActivity: it fills inherited views such as titleBar, mScrollView,
 * mViewPager, nameView, priceView and the web view, and it overrides getComments and displayHtml
 * with discount-specific requests.
 */
public class DiscountCommodityDetailActivity extends BaseCommodityDetailActivity {
    /**
     * Discount id taken from the launching intent; it becomes the relative id of cart entries and
     * is the id sent in the favourite, comment and collection requests.
     */
    private int discountId;
    private TextView originPriceView;
    private DotImageView cartView;
    private IconButton favoriteBtn;
    private View titleLine;
    private View titleView;
    /**
     * Server clock from the detail response; when it is present, it rather than the device clock
     * is the base for the remaining-time text.
     */
    private Date serverTime;
    private Activity mActivity;
    /**
     * Bottom sheet for choosing colour, spec and quantity; addCommodityCart dismisses it once the
     * cart edit response arrives.
     */
    private Dialog mBottomDialog;
    /**
     * The colour button and the spec button tapped last; each tap uses them to restore the
     * previous button's normal look, so at most one of each looks selected.
     */
    private Button mButton1, mButton2;
    /**
     * Set only in requestIsFavorite from Prefs; an empty or null value counts as logged out and
     * sends cart, buy and favourite taps to login.
     */
    private String mUserName;
    private String mTicket;
    /**
     * The one cart request reused for every add or buy; fields such as colour, spec and action
     * keep their last values until a later call sets them again.
     */
    private CartEntity mCartEntity = new CartEntity();
    /**
     * Null until the detail request succeeds; most handlers that read it check for null first.
     */
    private CommodityDetail mCommodityDetail;

    /**
     * Launches the screen with the discount id under the "ID" key; onViewCreated reads it back
     * with a default of 0.
     */
    public static void startActivity(Activity activity, int id) {
        Intent intent = new Intent(activity, DiscountCommodityDetailActivity.class);
        intent.putExtra("ID", id);
        activity.startActivity(intent);
    }

    /**
     * Wires the title bar, scroll fade, buttons and content layout, then starts the detail,
     * recommendation and favourite requests. requestIsFavorite runs last and is what fills the
     * credentials the handlers check.
     */
    @Override
    protected void onViewCreated() {
        mActivity = this;

        // add title bar view
        titleView = getLayoutInflater().inflate(R.layout.layout_commdity_detail_title_bar, null);
        titleBar.addView(titleView);
        cartView = (DotImageView) titleView.findViewById(R.id.title_cart_view);
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTicket stays null until requestIsFavorite runs; TextUtils.isEmpty treats null
                // as empty, so the tap goes to login with request code 1008, the code
                // onActivityResult watches.
                if (TextUtils.isEmpty(mTicket)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                } else {
                    Intent intent = new Intent(mActivity, ShoppingCartActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The badge starts visible with a count of 2; onResume replaces this with the count
        // reported by StatisticsManager.
        cartView.setIsShow(true);
        cartView.setTipsCount(2);
        titleView.findViewById(R.id.title_share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTicket)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1008);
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
                // Ignores rapid repeat taps and taps made before the detail has loaded, because
                // the store id comes from mCommodityDetail.
                if (CommonUtils.isFastDoubleClick() || mCommodityDetail == null) return;

                Intent intent = new IntentBuilder()
                        .context(DiscountCommodityDetailActivity.this)
                        .activity(StoreHomeActivity.class)
                        .extra("storeId", mCommodityDetail.getStoreId())
                        .build();
                startActivity(intent);
            }
        });
        // Buy-now and add-to-cart share one flow; the flag passed to showBottomSheetView decides
        // whether a successful cart edit opens the cart or only refreshes the badge.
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
        // The title bar starts fully transparent over the image pager and becomes opaque as the
        // pager scrolls away.
        setActionBarAlpha(0);
        mScrollView.setScrollViewListener(new VerticalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(VerticalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Alpha grows linearly across the pager's height: with a height of 600 and y of
                // 150, alpha is 0.25 and 255 × 0.25 = 63.75, which the cast truncates to 63. Any y
                // at or below 0 gives 0, and any y past the height gives 255.
                int viewpagerHeight = mViewPager.getMeasuredHeight();
                if (y <= 0) {
                    setActionBarAlpha(0);
                } else if (y > 0 && y <= viewpagerHeight) {
                    float alpha = ((float) y) / viewpagerHeight;
                    setActionBarAlpha((int) (255 * alpha));
                } else {
                    setActionBarAlpha(255);
                }
            }
        });

        // add content view
        mCommodityContainer.removeAllViews();
        // Replaces the base content with the discount layout. nameView, priceView and
        // inventoryView are inherited fields rebound to this layout's views, so fillWithData
        // writes into it.
        View view = getLayoutInflater().inflate(R.layout.layout_discount_detail_commdity, null);
        mCommodityContainer.addView(view);
        nameView = (TextView) view.findViewById(R.id.commodity_title_view);
        priceView = (TextView) view.findViewById(R.id.commodity_price_view);
        favoriteBtn = (IconButton) view.findViewById(R.id.commodity_do_favor_btn);
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favouriting needs both the ticket and the user name, because the collect and
                // delete requests send both.
                if (TextUtils.isEmpty(mTicket)|| TextUtils.isEmpty(mUserName)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                    return;
                }
                // The button's text doubles as its state: "收藏" means it is not yet a favourite, so
                // the tap collects it; any other text, such as the "已收藏" set by
                // showFavoriteButton, removes it.
                if (favoriteBtn.getText().toString().equals("收藏")) {
                    postCollectActivities();
                } else {
                    postDeleteActivities();
                }
            }
        });
        originPriceView = (TextView) view.findViewById(R.id.commodity_origin_price);
        inventoryView = (TextView) view.findViewById(R.id.commodity_inventory_text_view);

        titleView.findViewById(R.id.title_share_view).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Sharing needs the loaded detail for its share page and name; before the detail
                // arrives, a tap only shows the 分享失败 toast.
                if (null != mCommodityDetail) {
                    DialogPlus dialog = DialogPlus.newDialog(DiscountCommodityDetailActivity.this)
                            .setContentHolder(new ListHolder())
                            .setHeader(R.layout.dialog_plus_share_header)
                            .setFooter(R.layout.dialog_plus_share_footer)
                            .setCancelable(true)
                            .setGravity(Gravity.BOTTOM)
                            .setAdapter(new ShareAdapter(DiscountCommodityDetailActivity.this, false))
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
                                    // The share URL is the image base URL combined with the
                                    // detail's share page. Item 0 shares to friends and item 1 to
                                    // moments, and any other position only closes the dialog.
                                    String url = UrlUtility.combine(Urls.getInstance().getMMImageBaseUrl(),mCommodityDetail.getSharePage());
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
                    dialog.show();
                } else {
                    Toaster.toast("分享失败");
                }
            }
        });

        // A missing extra yields 0, and the detail request is then sent with id 0.
        discountId = getIntent().getIntExtra("ID", 0);
        getDiscountDetail(discountId);
        getRecommendCommodity();
        requestIsFavorite();
    }

    /**
     * Hands the share off as a toWXShare notification that carries url, type, title and
     * description in that order; this method does not share anything itself.
     */
    private void shareWX(String url, int wxtype, String title, String description) {
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toWXShare, url, wxtype, title, description);
    }

    /**
     * Refreshes the cart badge each time the screen comes back, for example from the cart screen:
     * a count of 0 hides the badge, and any other count shows it with that number.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatisticsManager.unBuyCount(this, new StatisticsManager.OnUnBuyDelegate() {
            @Override
            public void onUnBuy(int count) {
                if(count == 0){
                    cartView.setIsShow(false);
                }else{
                    cartView.setIsShow(true);
                    cartView.setTipsCount(count);
                }
            }
        });
    }

    /**
     * Common entry for buy-now and add-to-cart. It needs a ticket and a loaded detail. With
     * neither specs nor colours, it fills the cart entity with quantity 1 and goes through
     * getCartList so an existing cart row is topped up. Otherwise it opens the selection sheet.
     */
    private void showBottomSheetView(final boolean isBuyNow){
        if (TextUtils.isEmpty(mTicket)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1008);
            return;
        }
        if (mCommodityDetail == null) return;
        final List<CommodityAttr> specs = mCommodityDetail.getSpecs();
        final List<CommodityAttr> colors = mCommodityDetail.getColors();
        // No choice is needed on this path, so no sheet is shown. Colour and spec are not reset
        // here, unlike the sheet path below.
        if (ObjectUtils.isEmpty(specs) && ObjectUtils.isEmpty(colors)) {
            mCartEntity.setAction("add");
            mCartEntity.setCommodity_id(mCommodityDetail.getId());
            mCartEntity.setQty(1);
            mCartEntity.setPrice(mCommodityDetail.getPrice());
            mCartEntity.setPrice_actual(mCommodityDetail.getCurPrice());
            mCartEntity.setType(5);
            mCartEntity.setRelative_id(discountId);
            getCartList(isBuyNow);
            return;
        }
        mCartEntity.setColor(-1);
        mCartEntity.setSpec(-1);

        // 10 dp, converted to pixels once, is used both as the horizontal padding and as the top
        // and right margins of every option button.
        final int margin = DisplayUtils.dip2px(this, 10);
        View customView = getLayoutInflater().inflate(R.layout.layout_bottom_model_sheet, null);
        // The sheet is shown before its option buttons are built; views added after show still
        // appear in the open sheet.
        mBottomDialog = StyledDialog.buildCustomBottomSheet(mActivity, customView).show();
        ViewFinder viewFinder = new ViewFinder(customView);
        FlowLayout colorLayout = (FlowLayout) viewFinder.find(R.id.bottom_sheet_colors);
        FlowLayout sizeLayout = (FlowLayout) viewFinder.find(R.id.bottom_sheet_size);
        HorizontalNumberPicker numberPicker = (HorizontalNumberPicker) viewFinder.find(R.id.bottom_sheet_num);
        TextView hintModelTextView = viewFinder.textView(R.id.commodity_model_vew1);
        Button submitButton = (Button) viewFinder.find(R.id.bottom_sheet_submit);
        // Only the label changes with the mode; the submit handler behaves the same until
        // addCommodityCart branches on isBuyNow.
        if (isBuyNow) {
            submitButton.setText("确定");
        } else {
            submitButton.setText("加入购物车");
        }

        // no color
        if (ObjectUtils.isEmpty(colors)) {
            viewFinder.find(R.id.color_container).setVisibility(View.GONE);
        } else {
            // add color button
            for(CommodityAttr attr: colors){
                final Button colorBtn = new Button(this);
                colorBtn.setText(attr.getAttrName());
                colorBtn.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                colorBtn.setPadding(margin, 0, margin, 0);
                colorBtn.setTextSize(14);
                // The button must be added before its layout params are read, because a view has
                // no layout params until its parent assigns them; the cast then relies on the
                // FlowLayout giving margin-capable params.
                colorLayout.addView(colorBtn);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) colorBtn.getLayoutParams();
                layoutParams.height = DisplayUtils.dip2px(this, 35);
                layoutParams.setMargins(0, margin, margin, 0);
                // The tag carries the attribute id, and the click handler reads it back as an int
                // to store on the cart entity.
                colorBtn.setTag(attr.getId());
                colorBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btn = (Button) v;
                        btn.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        btn.setTextColor(ContextCompat.getColor(mActivity, R.color.gold));

                        // The chosen colour id is stored on the shared entity at once; the submit
                        // check refuses to proceed while it is still -1.
                        int colorId = (int) v.getTag();
                        mCartEntity.setColor(colorId);
                        // Restores the previously selected colour button to its normal look;
                        // tapping the same button again leaves it selected.
                        if (mButton1 != null && mButton1 != btn) {
                            mButton1.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton1.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                        }
                        mButton1 = btn;
                    }
                });
            }
        }
        // no size
        if (ObjectUtils.isEmpty(specs)) {
            viewFinder.find(R.id.size_container).setVisibility(View.GONE);
        } else {
            // The spec section's heading takes the detail's own spec name.
            hintModelTextView.setText(mCommodityDetail.getSpecName());
            for(CommodityAttr attr: specs){
                final Button sizeBtn = new Button(this);
                sizeBtn.setText(attr.getAttrName());
                sizeBtn.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                sizeBtn.setPadding(margin, 0, margin, 0);
                sizeBtn.setTextSize(14);
                sizeLayout.addView(sizeBtn);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) sizeBtn.getLayoutParams();
                layoutParams.setMargins(0, margin, margin, 0);
                layoutParams.height = DisplayUtils.dip2px(this, 35);
                sizeBtn.setTag(attr.getId());
                sizeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btn = (Button) v;
                        btn.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        btn.setTextColor(ContextCompat.getColor(mActivity, R.color.gold));
                        int sizeId = (int) v.getTag();
                        mCartEntity.setSpec(sizeId);
                        if (mButton2 != null && mButton2 != btn) {
                            mButton2.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton2.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
                        }
                        mButton2 = btn;
                    }
                });
            }
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at submit because the sheet stays open while the user could have
                // no valid credentials.
                if (TextUtils.isEmpty(mTicket) || TextUtils.isEmpty(mUserName)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                    return;
                }
                // A value of -1 means no colour has been chosen. The choice is reset each time
                // the sheet opens, so one made in an earlier sheet does not count here.
                if (ObjectUtils.isNotEmpty(colors) && mCartEntity.getColor() == -1) {
                    Toaster.toast("请选择颜色");
                    return;
                }
                if (ObjectUtils.isNotEmpty(specs) && mCartEntity.getSpec() == -1) {
                    Toaster.toast("请选择规格");
                    return;
                }
                // Unlike the no-choice path, this one skips getCartList and always sends an "add"
                // with the quantity from the number picker.
                mCartEntity.setAction("add");
                mCartEntity.setCommodity_id(mCommodityDetail.getId());
                mCartEntity.setQty(numberPicker.getValue());
                mCartEntity.setPrice(mCommodityDetail.getPrice());
                mCartEntity.setPrice_actual(mCommodityDetail.getCurPrice());
                mCartEntity.setType(5);
                mCartEntity.setRelative_id(discountId);
                addCommodityCart(isBuyNow);
            }
        });
    }

    /**
     * Fetches the cart and looks for a row with the same commodity id. Colour and spec are
     * compared only when that row has colours or specs. A matching row switches the entity to
     * "modify" with the summed quantity and that row's id. For example, a row holding 2 plus the
     * entity's 1 sends "modify" with quantity 3.
     */
    private void getCartList(final boolean isBuyNow) {
        HttpEngine.invoke(this, new GetShoppingCart(mUserName, mTicket), new MyJsonCallback() {

            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                // On a non-zero code nothing further happens: no cart edit is sent and no message
                // is shown.
                if (resp.getCode() == 0) {
                    List<StoreShoppingCartInfo> storeShoppingCartInfos = resp.getStoreShoppingCartInfo();
                    if (storeShoppingCartInfos != null) {
                        for (StoreShoppingCartInfo storeShoppingCartInfo : storeShoppingCartInfos) {
                            for (ShoppingCartInfo shoppingCartInfo : storeShoppingCartInfo.getShoppingCartInfos()) {
                                if (mCartEntity.getCommodity_id() == shoppingCartInfo.getCommodityId()) {
                                    boolean colorEquals = true;
                                    boolean specEquals = true;

                                    if (ObjectUtils.isNotEmpty(shoppingCartInfo.getColors())
                                            && mCartEntity.getColor() != shoppingCartInfo.getColorId()) {
                                        colorEquals = false;
                                    }

                                    if (ObjectUtils.isNotEmpty(shoppingCartInfo.getSpecs())
                                            && mCartEntity.getSpec() != shoppingCartInfo.getSpecId()) {
                                        specEquals = false;
                                    }

                                    if (colorEquals && specEquals) {
                                        int shopping_cart_id = shoppingCartInfo.getId();
                                        int qty = shoppingCartInfo.getQty();
                                        mCartEntity.setAction("modify");
                                        mCartEntity.setQty(qty + mCartEntity.getQty());
                                        mCartEntity.setShopping_cart_id(shopping_cart_id);
                                    }
                                }
                            }
                        }
                    }
                    // Runs after the scan whether or not a row matched, so an item not yet in the
                    // cart is still sent as "add".
                    addCommodityCart(isBuyNow);
                }
            }
        });
    }

    /**
     * 加入购物车
     */
    private void addCommodityCart(final boolean isBuyNow) {
        // Sends the shared entity as a cart edit and dismisses the sheet whatever the result. On
        // code 0, buy-now opens the cart with the entity, and add-to-cart refreshes the badge and
        // toasts. Any other code toasts the server's error.
        HttpEngine.invoke(this, new EditShoppingCart(mCartEntity), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                int code = resp.getCode();
                StyledDialog.dismiss(mBottomDialog);
                if (code == 0) {
                    if (isBuyNow) {
                        submitShoppingCart(mCartEntity, isBuyNow);
                    } else {
                        StatisticsManager.unBuyCount(DiscountCommodityDetailActivity.this, new StatisticsManager.OnUnBuyDelegate() {
                            @Override
                            public void onUnBuy(int count) {
                                if(count == 0){
                                    cartView.setIsShow(false);
                                }else{
                                    cartView.setIsShow(true);
                                    cartView.setTipsCount(count);
                                }
                            }
                        });
                        Toaster.toast("添加成功");
                    }
                } else {
                    Toaster.toast(resp.getError());
                }
            }
        });
    }

    /**
     * Passes the entity under "CartEntity" and the flag under "isBuyNow"; putExtra accepts the
     * entity only because CartEntity is Serializable or Parcelable.
     */
    private void submitShoppingCart(CartEntity cartEntity, boolean isBuyNow) {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        intent.putExtra("CartEntity", cartEntity);
        intent.putExtra("isBuyNow", isBuyNow);
        startActivity(intent);
    }

    /**
     * 查询是否收藏
     */
    private void requestIsFavorite(){
        // Reads the credentials on every call, which is how a login finished through
        // onActivityResult takes effect for later taps.
        mUserName = Prefs.with(this).read("mobileNum", "");
        mTicket = Prefs.with(this).read("ticket", "");
        // With both credentials present, the favourite state comes from the server; otherwise the
        // button shows the plain unfavourited look.
        if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mTicket)) {
            getCollectionList();
        } else {
            showFavoriteButton(false);
        }
    }

    /**
     * 获取推荐商品
     */
    private void getRecommendCommodity() {
        // The recommendation list goes to the adapter as returned, without any null or empty
        // check.
        HttpEngine.invoke(this, new GetRecommendCommodity(), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                List<CommodityInfo> discounts = resp.getCommodities();
                mGuessLikeAdapter.setData(discounts);
            }
        });
    }

    /**
     * 获取评论列表
     */
    @Override
    protected void getComments() {
        commentsMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailCommentsMoreActivity.startActivity(DiscountCommodityDetailActivity.this,
                        mCommodityDetail.getId(), 5, discountId);
            }
        });
        HttpEngine.invoke(this, new GetComments(mCommodityDetail.getId(),
                5, discountId, 0, 10), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                List<CommentsInfo> comments = resp.getComments();
                if (comments == null || comments.isEmpty()) {
                    commentsMoreView.setVisibility(View.GONE);
                    commentsEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mCommentsAdapter.setData(comments);
                    // The "more" link appears only when more than five comments came back; five or
                    // fewer hide it.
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
     * 取消收藏
     */
    private void postDeleteActivities() {
        // The loading dialog is dismissed on both the error path and the success path, so a failed
        // call does not leave it on screen.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HttpEngine.invoke(this, new DeleteActivities(mUserName, mTicket, discountId,
                5), new MyJsonCallback() {
            @Override
            public void onError(Call call, Response response, Exception error) {
                super.onError(call, response, error);
                loadingDialog.dismiss();
            }
            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                int code = resp.getCode();
                loadingDialog.dismiss();
                if (code == 0) {
                    showFavoriteButton(false);
                } else {
                    Toaster.toast(resp.getError());
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void postCollectActivities() {
        // Unlike removal, collecting shows no loading dialog and does not override onError, so a
        // failed call leaves the button unchanged.
        HttpEngine.invoke(this, new CollectActivities(mUserName, mTicket, discountId,
                5), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                int code = resp.getCode();
                if (code == 0) {
                    showFavoriteButton(true);
                } else {
                    Toaster.toast(resp.getError());
                }
            }
        });
    }

    /**
     * 获取收藏列表
     */
    private void getCollectionList() {
        // Requests the user's collection with the constants 5, 0 and 100 and looks for an entry
        // whose id equals discountId to decide the button's state.
        HttpEngine.invoke(this, new CollectionList(mUserName, mTicket,
                5, 0, 100), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                List<CommodityInfo> commodityInfos = resp.getCommodities();
                if (commodityInfos != null && !commodityInfos.isEmpty()) {
                    for (CommodityInfo commodityInfo : commodityInfos) {
                        // The first matching id marks the item as a favourite and stops; an empty
                        // list, a null list or no match falls through to the unfavourited look.
                        if (commodityInfo.getId() == discountId) {
                            showFavoriteButton(true);
                            return;
                        }
                    }
                }
                showFavoriteButton(false);
            }
        });
    }

    /**
     * 获取折扣商品详情
     */
    private void getDiscountDetail(int id) {
        HttpEngine.invoke(this, new GetDiscountDetail(id), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                // The server time is stored before fillWithData because the remaining-time text
                // uses it as its base.
                serverTime = resp.getServerTime();
                mCommodityDetail = resp.getCommodityDetail();
                // A response without a detail stops here, so no fields are filled and no shop info
                // is requested.
                if (null == mCommodityDetail) return;
                fillWithData(mCommodityDetail);
                // Shop info is requested only after the detail arrives, because the store id comes
                // from the detail.
                getShopInfo(mCommodityDetail.getStoreId());
            }
        });
    }

    /**
     * 数据填充
     */
    private void fillWithData(CommodityDetail commodityDetail) {
        // Fills the name, current and original price, remaining time, image pager, popularity,
        // distribution text and tags, and description from one detail object.
        if (commodityDetail == null) {
            return;
        }
        nameView.setText(commodityDetail.getName());
        //现价
        priceView.setText("￥" + commodityDetail.getPriceCur());
        //原价
        originPriceView.setText("原价: ￥" + commodityDetail.getPrice());
        // The difference is taken between the expiry time and the base time. If it comes out as
        // 5,400,000 ms, the view shows 剩余 plus the breakdown of that duration; zero or a negative
        // value clears the text.
        if (serverTime != null) {
            //促销剩余时间
            long results = DateTimeUtility.getDateDiffInMilliSeconds(commodityDetail.getExpiryTime(), serverTime);
            if (results > 0) {
                inventoryView.setText("剩余" + DateTimeUtility
                        .getDurationBreakdown(results));

            } else {
                inventoryView.setText("");
            }
        } else {
            long results = DateTimeUtility.getDateDiffInMilliSeconds(commodityDetail.getExpiryTime(), new Date());
            if (results > 0) {
                inventoryView.setText("剩余" + DateTimeUtility
                        .getDurationBreakdown(results));

            } else {
                inventoryView.setText("");
            }
        }

        // The detail's icons feed the image pager whose height also drives the title bar fade.
        mPagerAdapter.setData(commodityDetail.getIcons());
        favorNumview.setText("" + commodityDetail.getPopularity());
        distributeView.setText(commodityDetail.getDistribution());
        List<String> tags = commodityDetail.getDistributionTags();
        // Each distribution tag gets its own label from distributeTagView, added to the container
        // in list order; a null or empty list adds none.
        if(tags != null && !tags.isEmpty()){
            for(String tag: tags){
                TextView textView = distributeTagView();
                textView.setText(tag);
                mDistributeTypeContainer.addView(textView);
            }
        }
        // Shows the description by default; displayHtml later reloads this same web view when
        // another tab type is chosen.
        mWebView1.loadDataWithBaseURL(null, commodityDetail.getDescription(), "TEXT/HTML", "UTF-8", null);
    }

    /**
     * Builds one distribution tag label: grey text with a tick icon on its left, a 5 dp gap
     * between icon and text, and 8 dp of right padding separating it from the next tag.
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
     * 展现收藏按钮
     */
    private void showFavoriteButton(boolean isChecked){
        // The text set here is what the favourite click handler reads to choose between collecting
        // and removing, so the look and the stored text must change together.
        if (isChecked) {
            favoriteBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.detail_add_cart_selector));
            favoriteBtn.setText("已收藏");
            favoriteBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
            favoriteBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getBaseContext(),
                    R.drawable.ic_star_pressed), null, null, null);
        } else {
            favoriteBtn.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.detail_shop_btn_bg));
            favoriteBtn.setText("收藏");
            favoriteBtn.setTextColor(ContextCompat.getColor(this, R.color.gold));
            favoriteBtn.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getBaseContext(),
                    R.drawable.ic_star), null, null, null);
        }
    }

    @Override
    protected void displayHtml(int type) {
        if (mCommodityDetail == null) {
            return;
        }
        String html = "";
        if (type == 1) {
            html = mCommodityDetail.getDescription();
        } else if (type == 3) {
            html = mCommodityDetail.getPurchaseNotes();
        }
        mWebView1.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /**
     * 获取卖家信息
     */
    private void getShopInfo(int storeId) {
        // Fills the store text only when the response's code equals the "SHOPI000" constant and at
        // least one store entry exists, using the first entry; every other case leaves the view
        // unchanged.
        HttpEngine.invoke(this, new GetShopInfo(storeId), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse resp, Call call, Response response) {
                ShopInfo shopInfo = resp.getShopInfo();
                if (shopInfo == null) {
                    return;
                }

                if ("SHOPI000".equals(shopInfo.getReCode())) {
                    StoreInfo[] storeInfos = shopInfo.getStoreInfo();
                    if (storeInfos != null && storeInfos.length > 0) {
                        String shopInfoStr = storeInfos[0].getShopInfo();
                        storeInfoTv.setText(shopInfoStr);
                    }
                }
            }
        });
    }


    /**
     * Takes an alpha from 0 to 255, as computed by the scroll listener, and applies it to the
     * title bar background.
     */
    private void setActionBarAlpha(int alpha) {
        // alpha runs from 0 (transparent) to 255 (opaque) over a fixed light background colour.
        titleView.setBackgroundColor(Color.argb(alpha, 244, 242, 240));
    }

    /**
     * Only a successful login for request 1008 is handled: it rereads the credentials and the
     * favourite state. The tap that started the login is not replayed, so the user must tap again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            requestIsFavorite();
        }
    }
}
