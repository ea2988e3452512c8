/*
 * Covers the goods detail screen opened through hotGoods(2), which the share address shows is
 * goods 101. The first test checks the title, price and favour count, the two web pages, the store
 * line and three recommendations. It then turns the favourite on and off against the collections
 * table, shares to a friends chat, and opens the store. The second test checks the colour/spec
 * sheet's validation and that adding the same choice twice merges into one cart line. It also
 * checks that buy now opens the cart with isBuyNow and the "modify" action. lines reads this
 * user's cart rows from the server, and page reads the HTML last passed to the web view.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.ecommerce.CatalogueTest;
import cn.mm.ecommerce.datamodel.CartEntity;
import cn.mm.external.http.Urls;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class CommodityDetailActivityTest extends CatalogueTest {

    @Test
    public void detailShowsTheGoodsItsPagesStoreAndRecommendationsAndTogglesTheFavourite() throws Exception {
        login("13800000002", "U0002");
        CommodityDetailActivity detail = hotGoods(2);
        assertEquals("羊毛围巾 秋冬加厚 ￥159.0 87", text(detail, R.id.commodity_title_view) + " "
                + text(detail, R.id.commodity_price_view) + " " + text(detail, R.id.commodity_favor_view));
        // The description arrives as data loaded with a base URL, not a loaded URL, so page reads
        // that data.
        assertTrue(page(detail).contains("100%羊毛"));
        ((TabLayout) detail.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        // Selecting the second tab loads another page later, so the test waits for its text.
        await(() -> page(detail).contains("七天无理由退换"));
        assertEquals("金廷中心自营，正品保障", text(detail, R.id.shop_descriptions_view));
        AdapterView<?> liked = detail.findViewById(R.id.like_grid_view);
        assertEquals(3, liked.getAdapter().getCount());

        // favourite on, then off
        TextView favourite = detail.findViewById(R.id.commodity_do_favor_btn);
        // The favourite state comes from the server, so the button's starting label is awaited
        // before clicking.
        await(() -> "收藏".contentEquals(favourite.getText()));
        favourite.performClick();
        await(() -> "已收藏".contentEquals(favourite.getText()));
        assertEquals(1, server.state().table("collections").size());
        favourite.performClick();
        await(() -> "收藏".contentEquals(favourite.getText()));
        // Turning the favourite off removes the row from collections, so the count goes back to 0.
        assertEquals(0, server.state().table("collections").size());

        // shared to WeChat friends as the goods' page
        WXAPIFactory.SENT.clear();
        detail.findViewById(R.id.title_share_view).performClick();
        ListView share = find(detail.getWindow().getDecorView(), ListView.class);
        // Header rows come first in a ListView, so the first share target sits at the header
        // count.
        int first = share.getHeaderViewsCount();
        await(() -> share.getChildCount() > first);
        share.performItemClick(share.getChildAt(first), first, 0);
        await(() -> !WXAPIFactory.SENT.isEmpty());
        SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // The session scene is the chat-with-friends target.
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        // The shared page is the image base URL plus the share path, carrying goods id 101.
        assertEquals(Urls.getInstance().getMMImageBaseUrl() + "/share/commodity.html?id=101",
                ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("羊毛围巾 秋冬加厚", sent.message.description);

        detail.findViewById(R.id.shop_detail_btn).performClick();
        assertEquals(1, next(detail, StoreHomeActivity.class).getIntent().getIntExtra("storeId", 0));
    }

    @Test
    public void specAndColourGoToTheCartMergingTheSameChoiceAndBuyNowOpensTheCart() throws Exception {
        login("13800000002", "U0002");
        CommodityDetailActivity detail = hotGoods(2);

        detail.findViewById(R.id.add_cart_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Submitting before picking a colour is refused with a toast.
        sheet.findViewById(R.id.bottom_sheet_submit).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        addToCart(detail, 0, 0);
        addToCart(detail, 0, 0);
        addToCart(detail, 1, 0);
        // Two adds of colour 0 merge into a single line with quantity 2, and colour 1 makes its
        // own line.
        assertEquals("驼色 均码 2, 酒红 均码 1", lines());

        // the sheet opens with nothing picked: the last choice isn't sent unseen
        detail.findViewById(R.id.buy_now_btn).performClick();
        Dialog buyNow = ShadowDialog.getLatestDialog();
        buyNow.findViewById(R.id.bottom_sheet_submit).performClick();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) buyNow.findViewById(R.id.bottom_sheet_colors)).getChildAt(1).performClick();
        ((ViewGroup) buyNow.findViewById(R.id.bottom_sheet_size)).getChildAt(0).performClick();
        buyNow.findViewById(R.id.bottom_sheet_submit).performClick();
        ShoppingCartActivity cart = nextAfterWait(detail);
        assertTrue(cart.getIntent().getBooleanExtra("isBuyNow", false));
        assertEquals("modify", ((CartEntity) cart.getIntent().getParcelableExtra("CartEntity")).getAction());
        // Buying the second colour now adds 1 to its existing line instead of creating a new one,
        // taking it from 1 to 2.
        assertEquals("驼色 均码 2, 酒红 均码 2", lines());
    }

    /** Picks a colour and the spec in the sheet and adds them, waiting for the toast. */
    private void addToCart(CommodityDetailActivity detail, int colour, int spec) throws Exception {
        // Clears the last toast, since an earlier add left the same "添加成功" text and the wait would
        // pass too soon.
        ShadowToast.reset();
        detail.findViewById(R.id.add_cart_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.bottom_sheet_colors)).getChildAt(colour).performClick();
        ((ViewGroup) sheet.findViewById(R.id.bottom_sheet_size)).getChildAt(spec).performClick();
        sheet.findViewById(R.id.bottom_sheet_submit).performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private ShoppingCartActivity nextAfterWait(CommodityDetailActivity detail) throws Exception {
        // The cart starts only after an asynchronous request, so the test polls before taking it.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return next(detail, ShoppingCartActivity.class);
    }

    /** The user's cart lines of the scarf: colour, spec, quantity. */
    private String lines() {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < server.state().table("carts").size(); i++) {
            JSONObject line = server.state().table("carts").getJSONObject(i);
            // Keeps only rows for this login's user name; with none the join returns an empty
            // string.
            if ("13800000002".equals(line.getString("userName"))) {
                lines.add(line.getString("color") + " " + line.getString("spec") + " " + line.getIntValue("qty"));
            }
        }
        return String.join(", ", lines);
    }

    private static String page(CommodityDetailActivity detail) {
        WebView web = detail.findViewById(R.id.webView1);
        // Before any data is loaded, the shadow returns null, which becomes an empty string so
        // contains checks stay false instead of failing.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String text(CommodityDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // isShown also requires every ancestor to be visible, so hidden views of the type are
        // skipped; the node is checked before its children.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
