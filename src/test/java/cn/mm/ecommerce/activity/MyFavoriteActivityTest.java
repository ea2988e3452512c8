/*
 * Checks the favourites screen's three tabs for one user: a shop, a trial good and an event, each
 * opening its detail or being removed. A collect request is sent straight through HttpEngine
 * first, so the goods tab holds a favourite made outside this screen. settle() after that request
 * lets it finish before the screen loads. The tab helper settles after each switch, so every tab's
 * list has loaded before it is read.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import cn.mm.ecommerce.AccountTest;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.CollectActivities;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.external.http.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourites' shop, goods and event tabs, with what the user favoured elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest extends AccountTest {

    @Test
    public void eachTabListsTheUsersFavouritesAndOpensThem() throws Exception {
        JSONObject user = login("U0002");
        // a free trial favoured on its detail screen
        HttpEngine.invoke(this, new CollectActivities(user.getString("mobileNum"), user.getString("ticket"), 1, 3), new MyJsonCallback() {
            // The empty callback ignores the response; only the effect on the server is needed.
            @Override
            public void onSuccess(MyResponse response, Call call, Response raw) {
            }
        });
        settle();
        MainActivity main = myTab();
        tap(main, R.id.my_favorite);
        MyFavoriteActivity favourites = next(main, MyFavoriteActivity.class);

        RecyclerView shops = (RecyclerView) view(favourites, R.id.my_shop_rv);
        assertEquals(1, shops.getAdapter().getItemCount());
        assertEquals("鼎泰丰", text(shops.getChildAt(0), R.id.tv_shop_name));
        tapRow(shops, 0);
        // Tapping the shop row passes the shop's id to the shop detail as a string extra.
        assertEquals("1002", next(favourites, ShopDetailActivity.class).getIntent().getStringExtra("SHOP_ID"));

        select(favourites, 1);
        RecyclerView goods = (RecyclerView) view(favourites, R.id.my_favorite_list_recycle_view);
        assertEquals(1, goods.getAdapter().getItemCount());
        tapRow(goods, 0);
        // The good favoured through the request above opens the trial detail with ID 1.
        assertEquals(1, next(favourites, TrialCommodityDetailActivity.class).getIntent().getIntExtra("ID", 0));

        select(favourites, 2);
        RecyclerView events = (RecyclerView) view(favourites, R.id.activities_list_recycle_view);
        assertEquals(1, events.getAdapter().getItemCount());
        assertEquals("咖啡品鉴会", text(events.getChildAt(0), R.id.list_activity_name_view));
        // On a favoured event, the add button removes the favourite once the "是" confirmation is
        // tapped.
        tap(events.getChildAt(0).findViewById(R.id.list_activity_add_btn));
        tapInDialog("是");
        // The view is fetched again, so the count comes from the list as it stands after the
        // removal.
        assertEquals(0, ((RecyclerView) view(favourites, R.id.activities_list_recycle_view)).getAdapter().getItemCount());
        // The removal also reaches the server: no follow record is left for this user.
        assertNull(server.state().find("activityFollows", "userCode", "U0002"));
    }

    /**
     * Selects a favourites tab by index and settles, so the caller reads a loaded list.
     */
    private static void select(MyFavoriteActivity favourites, int tab) throws Exception {
        ((TabLayout) view(favourites, R.id.favorites_tab_view)).getTabAt(tab).select();
        settle();
    }
}
