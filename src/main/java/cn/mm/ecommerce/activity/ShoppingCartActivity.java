/*
 * Shows the user's shopping cart grouped by store, with a grid of recommended commodities below
 * it. The cart fetched in onResume is kept in mStoreShoppingCartInfos, which the normal and edit
 * adapters display and which select-all, total-price, delete and buy-now marking all read or
 * change in place. The adapters report deletes, selection changes, quantity changes and
 * attribute-sheet requests through listener fields. Each of these ends in a server edit followed
 * by either a local update (removeAndUpdateView, refreshTotalPrice) or a full refetch of the cart.
 * Checkout sends the ids of the selected lines and opens OrderConfirmActivity with the store
 * grouping that the server returns.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.mm.ecommerce.adapter.GuessLikeAdapter;
import cn.mm.ecommerce.adapter.ShoppingCartAdapter;
import cn.mm.ecommerce.adapter.ShoppingCartEditAdapter;
import cn.mm.ecommerce.datamodel.CartEntity;
import cn.mm.ecommerce.datamodel.CommodityAttr;
import cn.mm.ecommerce.datamodel.CommodityDetail;
import cn.mm.ecommerce.datamodel.CommodityInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.datamodel.ShoppingCartInfo;
import cn.mm.ecommerce.datamodel.StoreShoppingCartInfo;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.requestItem.EditShoppingCart;
import cn.mm.ecommerce.requestItem.GetCommodityDetail;
import cn.mm.ecommerce.requestItem.GetRecommendCommodity;
import cn.mm.ecommerce.requestItem.GetShoppingCart;
import cn.mm.ecommerce.requestItem.ShoppingCartBill;
import cn.mm.ecommerce.tools.OnCommodityNumChangedListener;
import cn.mm.ecommerce.tools.OnCommoditySelectListener;
import cn.mm.ecommerce.tools.OnDelBtnClickedListener;
import cn.mm.ecommerce.tools.OnShowBottomSheetViewListener;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.widget.HorizontalNumberPicker;
import cn.mm.external.widget.IconButton;
import cn.mm.external.widget.MGridView;
import cn.mm.external.widget.SmoothCheckBox;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.zhy.view.flowlayout.FlowLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.alex.dialog.ios.StyledDialog;

public class ShoppingCartActivity extends BaseActivity {

    /**
     * Chooses which adapter the list shows and which label menu item 123 carries: normal uses
     * ShoppingCartAdapter, edit uses ShoppingCartEditAdapter.
     */
    private enum Model {
        edit,
        normal
    }

    private View emptyView;
    private Model mModel = Model.normal;
    private IconButton payBtn;
    private TextView mRealTv;
    private TextView mTotalTv;
    private NavigationBar mNavigationBar;
    private RecyclerView mLinearListView;
    private ShoppingCartAdapter mAdapter;
    private ShoppingCartEditAdapter mEditAdapter;
    private MGridView mMGridView;
    private GuessLikeAdapter mGuessLikeAdapter;
    private SmoothCheckBox mCheckBox;
    private Activity mActivity;
    /**
     * The cart line passed in under the "CartEntity" extra; doWithBuyNow reads it only when
     * isBuyNow is true, to match commodity id, color and spec.
     */
    private CartEntity mCartEntity;
    private boolean isBuyNow;
    /**
     * The cart as last returned by the server, null until the first response arrives; selection
     * flags and deletes change these objects in place rather than copies.
     */
    private List<StoreShoppingCartInfo> mStoreShoppingCartInfos;
    /**
     * Read from the Prefs keys "mobileNum" and "ticket" and sent with every cart request; an empty
     * ticket sends the user to LoginActivity.
     */
    private String mUserName, mTicket;
    /**
     * The bottom sheet most recently shown by showBottomSheetView; editCommodityCart dismisses it
     * when its request answers.
     */
    private Dialog mBottomDialog;
    /**
     * The currently highlighted color button (mButton1) and spec button (mButton2) in the open
     * sheet, kept so that a tap on another button can restore the old one's default look.
     */
    private Button mButton1, mButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setHaveToolbar(false);
        setContentView(R.layout.layout_shopping_cart_activity);
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mNavigationBar.setDisplayBackButton(true);
        mNavigationBar.setBackButtonImageResource(R.drawable.back_selector);
        mNavigationBar.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mNavigationBar.setTitle("购物车");
        // Menu item 123 is the only menu entry and toggles the mode; the label is changed by
        // removing the item and adding it again under the same id.
        mNavigationBar.addItem(123, "编辑", null);
        mNavigationBar.setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int itemId) {
                // Flips the mode and relabels the item, then refreshAdapter puts the matching
                // adapter on the list and hands it the same cart data.
                switch (mModel) {
                    case normal:
                        mModel = Model.edit;
                        mNavigationBar.removeMenu(123);
                        mNavigationBar.addItem(123, "确定", null);
                        break;
                    case edit:
                        mModel = Model.normal;
                        mNavigationBar.removeMenu(123);
                        mNavigationBar.addItem(123, "编辑", null);
                        break;
                }
                refreshAdapter();
            }
        });
        payBtn = (IconButton) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payCommodityBill();
            }
        });
        mCheckBox = (SmoothCheckBox) findViewById(R.id.scb);
        mCheckBox.setChecked(false, true);
        // The whole footer area acts as select-all: it flips the checkbox first, then
        // setCommoditySelect pushes the new state onto every store and line and recomputes the
        // totals.
        findViewById(R.id.checkbox_view_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = mCheckBox.isChecked();
                mCheckBox.setChecked(!checked, true);
                setCommoditySelect(!checked);
            }
        });
        emptyView = findViewById(R.id.list_empty_view);
        mRealTv = (TextView) findViewById(R.id.price_real_total_tv);
        mTotalTv = (TextView) findViewById(R.id.price_total_tv);

        mLinearListView = (RecyclerView) findViewById(R.id.products_list_view);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mLinearListView.setLayoutManager(layoutManager);
        mLinearListView.setHasFixedSize(true);
        mLinearListView.setNestedScrollingEnabled(false);
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.grey_line_bg)
                .size(1).build();
        mLinearListView.addItemDecoration(divider);
        mMGridView = (MGridView) findViewById(R.id.guess_like_view);

        // Both adapters are built once and share the same listener instances, so deletes,
        // selections and quantity changes behave alike in either mode; only the edit adapter can
        // open the attribute sheet.
        mAdapter = new ShoppingCartAdapter(this);
        mEditAdapter = new ShoppingCartEditAdapter(this);

        mLinearListView.setAdapter(mAdapter);
        mLinearListView.setHasFixedSize(true);
        mAdapter.setOnDelBtnClickedListener(delBtnClicked);
        mAdapter.setOnCommoditySelectListener(mCommoditySelect);
        mAdapter.setOnCommodityNumChangedListener(commodityNumChanged);
        mEditAdapter.setOnDelBtnClickedListener(delBtnClicked);
        mEditAdapter.setOnShowBottomSheetViewListener(showBottomSheetView);
        mEditAdapter.setOnCommoditySelectListener(mCommoditySelect);
        mEditAdapter.setOnCommodityNumChangedListener(commodityNumChanged);

        mGuessLikeAdapter = new GuessLikeAdapter(this);
        mMGridView.setAdapter(mGuessLikeAdapter);
        mMGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommodityInfo item = (CommodityInfo) parent.getAdapter().getItem(position);
                CommodityDetailActivity.startActivity(ShoppingCartActivity.this, item.getId());
            }
        });
        // Recommendations are fetched once per creation, whereas the cart is fetched again on each
        // resume.
        getGuessLikes();
        mCartEntity = getIntent().getParcelableExtra("CartEntity");
        // Defaults to false, in which case mCartEntity is never read.
        isBuyNow = getIntent().getBooleanExtra("isBuyNow", false);
        mUserName = Prefs.with(this).read("mobileNum");
        mTicket = Prefs.with(this).read("ticket");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again here because onResume also runs after returning from LoginActivity, which may
        // have stored a new ticket.
        mUserName = Prefs.with(this).read("mobileNum");
        mTicket = Prefs.with(this).read("ticket");
        // Each resume replaces mStoreShoppingCartInfos with new objects from the server, so
        // selections made before leaving the screen last only if the response carries them.
        getShoppingCartList();
    }

    private OnDelBtnClickedListener delBtnClicked = new OnDelBtnClickedListener() {
        @Override
        public void onDelBtnClicked(ShoppingCartInfo shoppingCartInfo, int section, int position) {
            delShoppingCartInfo(shoppingCartInfo, section, position);
        }
    };

    private OnShowBottomSheetViewListener showBottomSheetView = new OnShowBottomSheetViewListener() {
        @Override
        public void onBottomSheetShown(View v, ShoppingCartInfo shoppingCartInfo) {
            getCommodityDetail(shoppingCartInfo);
        }
    };

    /**
     * An adapter changed a selection flag; the totals are recomputed and the select-all checkbox
     * is synced with the new state.
     */
    private OnCommoditySelectListener mCommoditySelect = new OnCommoditySelectListener() {
        @Override
        public void onCommoditySelected() {
            refreshTotalPrice(true);
        }
    };

    private OnCommodityNumChangedListener commodityNumChanged = new OnCommodityNumChangedListener() {
        @Override
        public void onCommodityNumChanged(HorizontalNumberPicker view, int number, ShoppingCartInfo shoppingCartInfo, int section, int position) {
            updateBuyCount(view, number, shoppingCartInfo, section, position);
        }
    };

    /**
     * Collects ids only from the list held by the normal-mode adapter, taking every line whose
     * flag is selected across all stores.
     */
    private void payCommodityBill() {
        List<Integer> shoppingCartId = new ArrayList<>();
        for (StoreShoppingCartInfo storeShoppingCartInfo : mAdapter.getData()) {
            List<ShoppingCartInfo> shoppingCartInfoList = storeShoppingCartInfo.getShoppingCartInfos();
            for (ShoppingCartInfo shoppingCartInfo : shoppingCartInfoList) {
                if (shoppingCartInfo.isSelected()) {
                    shoppingCartId.add(shoppingCartInfo.getId());
                }
            }
        }
        // With nothing selected, a toast is shown and no request is sent.
        if (ObjectUtils.isEmpty(shoppingCartId)) {
            Toaster.toast("请选择商品");
            return;
        }
        HttpEngine.invoke(this, new ShoppingCartBill(mUserName, mTicket, shoppingCartId), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                if (response.getCode() == 0) {
                    // The cast to ArrayList is needed because Bundle.putSerializable takes a
                    // Serializable and List is not one; when the response has no grouping, the
                    // bundle is left empty.
                    ArrayList<StoreShoppingCartInfo> storeShoppingCartInfo = (ArrayList<StoreShoppingCartInfo>) response.getStoreShoppingCartInfo();
                    Bundle bundle = new Bundle();
                    if (storeShoppingCartInfo != null) {
                        bundle.putSerializable("storeShoppingCartInfo", storeShoppingCartInfo);
                    }
                    Intent intent = new Intent(ShoppingCartActivity.this, OrderConfirmActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Toaster.toast(response.getError());
                }
            }
        });
    }

    /**
     * Sets every store and line flag to isCheck and sums quantities and prices only when checking,
     * so unchecking shows zero totals. Example: lines with qty 2 at actual 10 / price 12 and qty 1
     * at actual 5 / price 5 give count 3, total "25.0" and a discount of 4.0.
     */
    private void setCommoditySelect(boolean isCheck) {
        // Returns before touching any list if the cart has not loaded yet.
        if (mStoreShoppingCartInfos == null) return;
        int counts = 0;
        float realTotal = 0, total = 0;
        for (StoreShoppingCartInfo scInfo : mStoreShoppingCartInfos) {
            scInfo.setSelected(isCheck);
            List<ShoppingCartInfo> infos = scInfo.getShoppingCartInfos();
            for (ShoppingCartInfo info : infos) {
                info.setSelected(isCheck);
                if (isCheck) {
                    int num = info.getQty();
                    counts = counts + num;
                    realTotal = realTotal + info.getPriceActual() * num;
                    total = total + info.getPrice() * num;
                }
            }
        }
        mTotalTv.setText("合计: ￥" + realTotal);
        mRealTv.setText("已优惠￥" + (total - realTotal));
        payBtn.setText("结算" + "(" + counts + ")");
        // The flags changed in place are shown again by re-setting the data on the current
        // adapter.
        refreshAdapter();
    }

    /**
     * 获取购物车列表
     */
    private void getShoppingCartList() {
        // A cached response is handled the same way as a network success, so the screen can fill
        // from the cache before the network answers; only the network path toasts error codes.
        HttpEngine.invoke(this, new GetShoppingCart(mUserName, mTicket), new MyJsonCallback() {

            @Override
            public void onCacheSuccess(MyResponse response, Call call) {
                super.onCacheSuccess(response, call);
                if (response.getCode() == 0) {
                    mStoreShoppingCartInfos = response.getStoreShoppingCartInfo();
                    doWithBuyNow();
                    refreshAdapter();
                    // Totals are recomputed here only in buy-now mode, where doWithBuyNow may just
                    // have selected a line.
                    if (isBuyNow) {
                        refreshTotalPrice(true);
                    }
                }
            }

            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                if (response.getCode() == 0) {
                    mStoreShoppingCartInfos = response.getStoreShoppingCartInfo();
                    doWithBuyNow();
                    refreshAdapter();
                    if (isBuyNow) {
                        refreshTotalPrice(true);
                    }
                } else {
                    Toaster.toast(response.getError());
                }
            }
        });
    }

    /**
     * Selects each line whose commodity id equals mCartEntity's. Color is compared only when the
     * line has a non-empty color list, and spec only when it has a non-empty spec list. Example: a
     * line for commodity 7 with no colors and spec id 3 matches an entity with commodity 7 and
     * spec 3, whatever its color.
     */
    private void doWithBuyNow() {
        if (mStoreShoppingCartInfos == null) return;
        if (isBuyNow) {
            for (int i = 0, size = mStoreShoppingCartInfos.size(); i < size; i++) {
                StoreShoppingCartInfo scinfo = mStoreShoppingCartInfos.get(i);
                List<ShoppingCartInfo> shoppingCartInfos = scinfo.getShoppingCartInfos();
                for (ShoppingCartInfo info : shoppingCartInfos) {
                    if (mCartEntity.getCommodity_id() == info.getCommodityId()) {
                        boolean colorEquals = true, specEquals = true;
                        if (ObjectUtils.isNotEmpty(info.getColors())) {
                            if (mCartEntity.getColor() != info.getColorId()) {
                                colorEquals = false;
                            }
                        }
                        if (ObjectUtils.isNotEmpty(info.getSpecs())) {
                            if (mCartEntity.getSpec() != info.getSpecId()) {
                                specEquals = false;
                            }
                        }
                        if (colorEquals && specEquals) {
                            info.setSelected(true);
                            // A store is marked selected only when its single line matched; in
                            // stores with more lines the store flag is not changed here.
                            if (shoppingCartInfos.size() == 1)
                                scinfo.setSelected(true);
                        }
                    }
                }
            }
        }
    }

    private void getGuessLikes() {
        HttpEngine.invoke(this, new GetRecommendCommodity(), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                // The list from the response goes straight to the grid adapter; the response code
                // is not checked here.
                List<CommodityInfo> commodities = response.getCommodities();
                mGuessLikeAdapter.setData(commodities);
            }
        });
    }

    /**
     * 删除购物车商品
     */
    private void delShoppingCartInfo(ShoppingCartInfo shoppingCartInfo, final int section, final int position) {
        // A delete request carries only the action, the commodity id and the cart line id; color
        // and spec are not sent.
        CartEntity cartEntity = new CartEntity();
        cartEntity.setAction("del");
        cartEntity.setCommodity_id(shoppingCartInfo.getCommodityId());
        cartEntity.setShopping_cart_id(shoppingCartInfo.getId());
        HttpEngine.invoke(ShoppingCartActivity.class, new EditShoppingCart(cartEntity), new MyJsonCallback() {

            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                // The local list changes only after code 0; with any other code nothing on screen
                // changes and no toast is shown.
                if (response.getCode() == 0) {
                    removeAndUpdateView(section, position);
                }
            }
        });
    }

    /**
     * Runs only after the server has confirmed the delete. section and position index into the
     * list the screen shows at the time of the click. Removing an emptied store shifts the indexes
     * of the stores after it.
     */
    private void removeAndUpdateView(int section, int position) {
        List<StoreShoppingCartInfo> infos = mStoreShoppingCartInfos;
        StoreShoppingCartInfo scInfo = infos.get(section);
        List<ShoppingCartInfo> shoppingCartInfos = scInfo.getShoppingCartInfos();
        shoppingCartInfos.remove(position);
        // The store's selection is recomputed from the lines that remain. Example: a store with A
        // selected and B unselected becomes selected once B is deleted.
        boolean isStoreSelect = true;
        for (ShoppingCartInfo info : shoppingCartInfos) {
            if (!info.isSelected()) {
                isStoreSelect = false;
                break;
            }
        }
        scInfo.setSelected(isStoreSelect);
        // An emptied store is removed so that no header is shown for a store without lines.
        if (shoppingCartInfos.isEmpty()) {
            infos.remove(section);
        }
        // Same empty-state and menu handling as refreshAdapter, so an emptied cart hides the mode
        // toggle.
        if (ObjectUtils.isEmpty(infos)) {
            emptyView.setVisibility(View.VISIBLE);
            mNavigationBar.removeMenu(123);
        } else {
            emptyView.setVisibility(View.GONE);
            if (!mNavigationBar.isContainMenu(123))
                mNavigationBar.addItem(123, mModel == Model.normal ? "编辑" : "确定", null);
        }
        if (mModel == Model.normal) {
            // The adapter gets a fresh ArrayList holding the same store objects, and the list
            // keeps its current adapter rather than having it set again.
            List<StoreShoppingCartInfo> data = new ArrayList<>();
            data.addAll(infos);
            mAdapter.setData(data);
        } else {
            List<StoreShoppingCartInfo> data = new ArrayList<>();
            data.addAll(infos);
            mEditAdapter.setData(data);
        }
        // Recomputes totals and the select-all checkbox, since the removed line may have been the
        // only unselected one.
        refreshTotalPrice(true);

    }


    /**
     * The empty check also covers null, so the empty view shows before the first response. The
     * menu item is removed on an empty cart and added back with the label for the current mode.
     */
    private void refreshAdapter() {
        if (ObjectUtils.isEmpty(mStoreShoppingCartInfos)) {
            emptyView.setVisibility(View.VISIBLE);
            mNavigationBar.removeMenu(123);
        } else {
            emptyView.setVisibility(View.GONE);
            if (!mNavigationBar.isContainMenu(123))
                mNavigationBar.addItem(123, mModel == Model.normal ? "编辑" : "确定", null);
        }
        // The adapter is set on the list again each call, and it receives the shared list itself
        // rather than a copy, so later in-place edits are visible to it.
        if (mModel == Model.normal) {
            mLinearListView.setAdapter(mAdapter);
            mAdapter.setData(mStoreShoppingCartInfos);
        } else {
            mLinearListView.setAdapter(mEditAdapter);
            mEditAdapter.setData(mStoreShoppingCartInfos);
        }
    }


    /**
     * 刷新购物车商品选中状态， 重置总价显示
     */
    private void refreshTotalPrice(boolean updateCheckBox) {
        // Sums qty × actual price and qty × list price over the selected lines. Select-all counts
        // as checked only when the cart is not empty and no line is unselected. Example: lines qty
        // 2 at actual 9.5 / price 10 (selected) and qty 1 (unselected) give count 2, total 19.0,
        // discount 1.0 and an unchecked box.
        float realTotal = 0, total = 0;
        boolean isCommoditySelect;
        int counts = 0;
        if (!ObjectUtils.isEmpty(mStoreShoppingCartInfos)) {
            isCommoditySelect = true;
            for (StoreShoppingCartInfo scInfo : mStoreShoppingCartInfos) {
                List<ShoppingCartInfo> shoppingCartInfos = scInfo.getShoppingCartInfos();
                for (ShoppingCartInfo info : shoppingCartInfos) {
                    boolean select = info.isSelected();
                    int num = info.getQty();
                    if (select) {
                        realTotal = realTotal + info.getPriceActual() * num;
                        total = total + info.getPrice() * num;
                        counts = counts + num;
                    } else {
                        isCommoditySelect = false;
                    }
                }
            }
        } else {
            // an empty cart never counts as all selected
            isCommoditySelect = false;
        }
        mTotalTv.setText("合计: ￥" + realTotal);
        mRealTv.setText("已优惠￥" + formatFloat(total - realTotal));
        payBtn.setText("结算" + "(" + counts + ")");
        // Passing false leaves the checkbox alone, which the quantity-change path uses; otherwise
        // setChecked is called only when the state actually differs.
        if (updateCheckBox && isCommoditySelect != mCheckBox.isChecked()) {
            mCheckBox.setChecked(isCommoditySelect, true);
        }
    }

    /**
     * Rounds to one decimal place through text, using US format symbols and DecimalFormat's
     * half-even rounding. For example 12.345 formats as "12.3" and parses back to 12.3f, and 0.04
     * formats as ".0" and parses to 0.0.
     */
    private float formatFloat(float value) {
        // The US symbols make the decimal separator a dot; under a locale that uses a comma, the
        // text would not be accepted by Float.parseFloat.
        DecimalFormat decimalFormat = new DecimalFormat(".#", new DecimalFormatSymbols(Locale.US));
        return Float.parseFloat(decimalFormat.format(value));
    }

    /**
     * 获取商品详情
     */
    private void getCommodityDetail(final ShoppingCartInfo shoppingCartInfo) {
        // Fetches the commodity's full color and spec option lists so the sheet can offer every
        // choice, not only the line's current ones; an error code is shown as a toast.
        HttpEngine.invoke(this, new GetCommodityDetail(shoppingCartInfo.getCommodityId()),
                new MyJsonCallback() {
                    @Override
                    public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                        if (response.getCode() == 0) {
                            CommodityDetail commodityDetail = response.getCommodityDetail();
                            showBottomSheetView(shoppingCartInfo, commodityDetail);
                        } else {
                            Toaster.toast(response.getError());
                        }
                    }
                });
    }

    /**
     * 弹出半遮罩型编辑
     */
    private void showBottomSheetView(final ShoppingCartInfo shoppingCartInfo, final CommodityDetail commodityDetail) {
        // Without a ticket, login opens instead and no sheet is shown.
        if (TextUtils.isEmpty(mTicket)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        int padding = DisplayUtils.dip2px(this, 10);
        View v = getLayoutInflater().inflate(R.layout.layout_bottom_model_sheet, null);
        // The dialog is shown first and its views are filled afterwards; the buttons are added to
        // the already-showing layout.
        mBottomDialog = StyledDialog.buildCustomBottomSheet(this, v).show();
        ViewFinder finder = new ViewFinder(v);
        FlowLayout colorLayout = (FlowLayout) finder.find(R.id.bottom_sheet_colors);
        FlowLayout sizeLayout = (FlowLayout) finder.find(R.id.bottom_sheet_size);
        final HorizontalNumberPicker numPicker = (HorizontalNumberPicker) finder.find(R.id.bottom_sheet_num);
        Button commitBtn = (Button) finder.find(R.id.bottom_sheet_submit);
        // Starts from the line's current color and spec, so submitting without tapping a button
        // keeps them.
        final CartEntity cartEntity = new CartEntity();
        cartEntity.setColor(shoppingCartInfo.getColorId());
        cartEntity.setSpec(shoppingCartInfo.getSpecId());
        numPicker.setValue(shoppingCartInfo.getQty());

        commitBtn.setText("确定");

        List<CommodityAttr> colors = commodityDetail.getColors();
        // With no colors, the whole color section is hidden rather than left empty.
        if (ObjectUtils.isEmpty(colors)) {
            finder.find(R.id.color_container).setVisibility(View.GONE);
        } else {
            for (CommodityAttr commodityAttr : colors) {
                final Button btn = new Button(this);
                btn.setText(commodityAttr.getAttrName());
                btn.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                btn.setPadding(padding, 0, padding, 0);
                btn.setTextSize(14);
                colorLayout.addView(btn);
                // Layout params exist only after addView, so height and margins are set after the
                // button is added, using the params the FlowLayout supplied.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
                layoutParams.height = DisplayUtils.dip2px(this, 35);
                layoutParams.setMargins(0, padding, padding, 0);
                int colorId = shoppingCartInfo.getColorId();
                int tag = commodityAttr.getId();
                btn.setTag(tag);
                // The button for the line's current color is highlighted and remembered as
                // mButton1.
                if (colorId == tag) {
                    btn.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                    btn.setTextColor(ContextCompat.getColor(this, R.color.gold));
                    mButton1 = btn;
                }
                // A tap highlights the tapped button, stores its attribute id in cartEntity and
                // restores the previous one; tapping the highlighted button again leaves it
                // highlighted.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btn = (Button) v;
                        btn.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        btn.setTextColor(ContextCompat.getColor(ShoppingCartActivity.this, R.color.gold));
                        int tag = (int) v.getTag();
                        cartEntity.setColor(tag);

                        if (mButton1 != null && mButton1 != btn) {
                            mButton1.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton1.setTextColor(ContextCompat.getColor(ShoppingCartActivity.this, R.color.black));
                        }
                        mButton1 = btn;
                    }
                });
            }
        }
        List<CommodityAttr> specs = commodityDetail.getSpecs();
        // Spec buttons follow the same pattern as colors, using mButton2 and cartEntity's spec.
        if (ObjectUtils.isEmpty(specs)) {
            finder.find(R.id.size_container).setVisibility(View.GONE);
        } else {
            for (CommodityAttr commodityAttr : specs) {
                final Button btn = new Button(this);
                btn.setText(commodityAttr.getAttrName());
                btn.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                btn.setPadding(padding, 0, padding, 0);
                btn.setTextSize(14);
                sizeLayout.addView(btn);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) btn.getLayoutParams();
                layoutParams.setMargins(0, padding, padding, 0);
                layoutParams.height = DisplayUtils.dip2px(this, 35);
                int specId = shoppingCartInfo.getSpecId();
                int tag = commodityAttr.getId();
                btn.setTag(tag);
                // The button for the line's current spec starts highlighted and is remembered as
                // mButton2.
                if (specId == tag) {
                    btn.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                    btn.setTextColor(ContextCompat.getColor(this, R.color.gold));
                    mButton2 = btn;
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Button btn = (Button) v;
                        btn.setBackgroundResource(R.drawable.bottom_sheet_item_pressed);
                        btn.setTextColor(ContextCompat.getColor(ShoppingCartActivity.this, R.color.gold));
                        int tag = (int) v.getTag();
                        cartEntity.setSpec(tag);

                        if (mButton2 != null && mButton2 != btn) {
                            mButton2.setBackgroundResource(R.drawable.bottom_sheet_item_bg);
                            mButton2.setTextColor(ContextCompat.getColor(ShoppingCartActivity.this, R.color.black));
                        }
                        mButton2 = btn;
                    }
                });
            }
        }
        // The ticket and user name are checked again here, and a missing one starts login for
        // result code 1008. The modify request reuses the line's id, type, price and actual price.
        // color and spec start from the line's values and change if the user taps a button in this sheet.
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mTicket) || TextUtils.isEmpty(mUserName)) {
                    Intent intent = new Intent(ShoppingCartActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 1008);
                } else {
                    cartEntity.setAction("modify");
                    cartEntity.setCommodity_id(commodityDetail.getId());
                    // The quantity is read from the picker at submit time, so the last value shown
                    // is the one sent.
                    cartEntity.setQty(numPicker.getValue());
                    cartEntity.setPrice(shoppingCartInfo.getPrice());
                    cartEntity.setPrice_actual(shoppingCartInfo.getPriceActual());
                    cartEntity.setShopping_cart_id(shoppingCartInfo.getId());
                    cartEntity.setType(shoppingCartInfo.getType());
                    editCommodityCart(cartEntity);
                }
            }
        });
    }

    /**
     * The sheet is dismissed once the server answers with any code; on success the whole cart is
     * refetched, which replaces mStoreShoppingCartInfos and its selection flags.
     */
    private void editCommodityCart(CartEntity cartEntity) {
        HttpEngine.invoke(this, new EditShoppingCart(cartEntity), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                boolean success = response.getCode() == 0;
                StyledDialog.dismiss(mBottomDialog);
                if (success) {
                    getShoppingCartList();
                } else {
                    Toaster.toast(response.getError());
                }
            }
        });
    }

    /**
     * The del/modify choice and the quantity both come from info.getQty(): zero sends a delete,
     * anything else a modify that resends the line's color, spec and type.
     */
    private void updateBuyCount(final HorizontalNumberPicker view, int number, final ShoppingCartInfo info, final int section, final int position) {
        CartEntity cartEntity = new CartEntity();
        final boolean isDel = info.getQty() == 0;
        cartEntity.setAction(isDel ? "del" : "modify");
        cartEntity.setQty(info.getQty());
        cartEntity.setColor(info.getColorId());
        cartEntity.setSpec(info.getSpecId());
        cartEntity.setCommodity_id(info.getCommodityId());
        cartEntity.setShopping_cart_id(info.getId());
        cartEntity.setType(info.getType());
        // The loading overlay is shown only if none is showing yet, so quick repeated changes do
        // not stack overlays; it is dismissed in both onError and onSuccess.
        if (!LoadViewUtils.isShowing())
            LoadViewUtils.show(mActivity, R.string.loading_view_normal_msg);
        HttpEngine.invoke(this, new EditShoppingCart(cartEntity), new MyJsonCallback() {
            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast("修改失败");
            }

            @Override
            public void onSuccess(MyResponse response, Call call, okhttp3.Response response1) {
                LoadViewUtils.dismiss();
                if (response.getCode() == 0) {
                    // A successful delete removes the line locally, the same way a delete-button
                    // tap does.
                    if (isDel) {
                        removeAndUpdateView(section, position);
                    } else {
                        // A successful modify only recomputes the totals; false leaves the
                        // select-all checkbox as it is.
                        refreshTotalPrice(false);
                    }
                }
            }
        });
    }

    /**
     * Empty body; the screen uses its own NavigationBar and turns the base toolbar off in
     * onCreate.
     */
    @Override
    public void initToolbar(Toolbar toolbar) {
    }

}
