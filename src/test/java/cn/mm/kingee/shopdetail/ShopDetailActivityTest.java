/*
 * Opens ShopDetailActivity for shops on the test server and checks its text, its counters, its
 * comment list and the intents it starts. shop() builds the activity from a SHOP_ID extra, and
 * comments() reads the comment rows while skipping the dividers. The praise test toggles praise
 * and favourite twice, checking the counts, the server's favourites and a reopened page. The
 * comment test writes a JPEG, hands it to the image selector, waits for its preview and then
 * submits. Native graphics mode lets Bitmap.compress write the picture file.
 */
package cn.mm.kingee.shopdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.activity.StoreHomeActivity;
import cn.mm.ecommerce.shop.comment.AddShopCommentActivity;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.kingee.KingTest;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mallserver.ServerRule;
import me.nereo.multi_image_selector.MultiImageSelector;
import mm.cn.ecommerce.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** A shop's detail, its praise and favourite, its comments and a new one with a picture, its map place and online store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopDetailActivityTest extends KingTest {
    /**
     * Each call builds a new activity, so reopening a shop shows what the server holds now.
     */
    private static ShopDetailActivity shop(String shopId) throws Exception {
        return open(ShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("SHOP_ID", shopId));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> comments(ShopDetailActivity activity) {
        ViewGroup list = activity.findViewById(R.id.comments_list_view);
        List<String> comments = new ArrayList<>();
        // Starting at 0 and stepping by 2 reads indexes 0, 2, 4 and so on, which holds only while
        // a divider follows each row.
        for (int i = 0; i < list.getChildCount(); i += 2) { // rows and the dividers between them
            comments.add(((TextView) list.getChildAt(i).findViewById(R.id.comment_content_view)).getText().toString());
        }
        return comments;
    }

    @Test
    public void praiseAndFavouriteGoOnAndOffWithTheirCounts() throws Exception {
        // The praise and favourite clicks need a logged-in user; U0001 is also the owner of the
        // favourite looked up below.
        login("U0001");
        ShopDetailActivity activity = shop("1001");
        assertEquals("星巴克咖啡", text(activity, R.id.tv_title));
        assertEquals("咖啡甜品", text(activity, R.id.tv_shop_type));
        assertTrue(text(activity, R.id.tv_shop_location).contains("1F-101"));
        // Shop 1001 has no online store, so its entry is gone; shop 1003 in the last test has one.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_enter_online).getVisibility());
        assertEquals("[咖啡很好喝]", comments(activity).toString());
        // Shop 1001 starts with one praise and no favourites.
        assertEquals("1", text(activity, R.id.tv_shop_praise));
        assertEquals("0", text(activity, R.id.tv_shop_collection));

        activity.findViewById(R.id.tv_shop_praise).performClick();
        // Each click is followed by answered(), so the counter is read after the server's reply.
        answered();
        activity.findViewById(R.id.tv_shop_collection).performClick();
        answered();
        assertEquals("2", text(activity, R.id.tv_shop_praise));
        assertEquals("1", text(activity, R.id.tv_shop_collection));
        assertNotNull(server.state().find("shopFavourites", "userCode", "U0001"));
        // A freshly opened page also shows 2, so the praise was kept by the server and not only on
        // screen.
        assertEquals("2", text(shop("1001"), R.id.tv_shop_praise));

        // A second click of each undoes the first: praise drops back to 1, and the favourite drops
        // to 0 and is removed from the server.
        activity.findViewById(R.id.tv_shop_praise).performClick();
        answered();
        activity.findViewById(R.id.tv_shop_collection).performClick();
        answered();
        assertEquals("1", text(activity, R.id.tv_shop_praise));
        assertEquals("0", text(activity, R.id.tv_shop_collection));
        assertEquals(null, server.state().find("shopFavourites", "userCode", "U0001"));

        activity.findViewById(R.id.tv_shop_location).performClick();
        Intent map = started(activity);
        assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
        // The map receives the shop's map POI id.
        assertEquals("002100001F1001", map.getStringExtra("poiId"));
    }

    @Test
    public void aCommentWithAPictureIsAddedToTheShop() throws Exception {
        login("U0001");
        ShopDetailActivity activity = shop("1001");
        activity.findViewById(R.id.tv_add_comment).performClick();
        AddShopCommentActivity add = open(AddShopCommentActivity.class, started(activity));

        // A 40 by 30 JPEG in the cache dir becomes the picture the selector hands back.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "latte.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MultiImageSelector.setPicture(picture);
        // Cell 0 of the image grid is tapped to add the picture, and answered() waits for what the
        // tap sends.
        tap((android.support.v7.widget.RecyclerView) add.findViewById(R.id.images_view), 0);
        answered();
        ImageView preview = ((ViewGroup) add.findViewById(R.id.images_view)).getChildAt(0).findViewById(R.id.image_comments);
        // The preview loads later, so the test polls until cell 0 has a drawable before it
        // submits.
        ServerRule.await(() -> preview.getDrawable() != null);
        ((EditText) add.findViewById(R.id.edit_view)).setText("拿铁不错");
        // The submit control is found in the navigation bar by its tag, 123.
        tap(add.findViewById(R.id.navigation_bar).findViewWithTag(123));
        answered();
        // A successful submit closes the form.
        assertTrue(add.isFinishing());

        JSONObject comment = server.state().find("shopComments", "content", "拿铁不错");
        assertEquals("U0001", comment.getString("userCode"));
        // The comment's images field names an image the server has stored.
        assertNotNull(server.state().image(comment.getString("images")));
        // The reopened shop lists the new comment before the older one.
        assertEquals("[拿铁不错, 咖啡很好喝]", comments(shop("1001")).toString());
    }

    @Test
    public void aShopWithAnOnlineStoreOpensIt() throws Exception {
        ShopDetailActivity activity = shop("1003");
        activity.findViewById(R.id.tv_enter_online).performClick();
        Intent store = started(activity);
        assertEquals(StoreHomeActivity.class.getName(), store.getComponent().getClassName());
        // Shop 1003 passes store id 7 to the online store.
        assertEquals("7", store.getStringExtra("storeId"));
    }
}
