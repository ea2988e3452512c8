/*
 * Runs MainActivity's King88 home against the seeded mall server and checks where each part of it
 * leads. Every banner type opens its own screen with the seed's ids and shows the seed's picture,
 * and the tiles ask for login until a user is logged in. A reply that arrives after the user has
 * left the home opens nothing, and the project switch offers options according to the stored user
 * type. KingTest supplies login, the tab set, taps that wait out the double-click guard, and
 * started(), which waits for the next started intent and consumes it.
 */
package cn.mm.kingee.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.activity.ActivitiesDetailActivity;
import cn.mm.ecommerce.activity.CommodityDetailActivity;
import cn.mm.ecommerce.activity.DiscountCommodityDetailActivity;
import cn.mm.ecommerce.activity.GoodsTrialListActivity;
import cn.mm.ecommerce.activity.GroupBuyingDetailActivity;
import cn.mm.ecommerce.activity.GroupBuyingListActivity;
import cn.mm.ecommerce.activity.LimitedTimeOffersMoreActivity;
import cn.mm.ecommerce.activity.MweeWebViewActivity;
import cn.mm.ecommerce.activity.TrialCommodityDetailActivity;
import cn.mm.ecommerce.activity.XingYunMallWebActivity;
import cn.mm.ecommerce.dailyav.DailyAVListActivity;
import cn.mm.ecommerce.dailyav.DailyAVWebViewPlay;
import cn.mm.ecommerce.datamodel.Activity;
import cn.mm.ecommerce.fragments.Center88MainFragment;
import cn.mm.ecommerce.fragments.ShopIndexActivity;
import cn.mm.ecommerce.login.LoginActivity;
import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.framework.config.Project;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.kingee.KingTest;
import cn.mm.kingee.R;
import cn.mm.kingee.search.KingSearchActivity;
import cn.mm.kingee.shake.ShakeActivity;
import cn.mm.kingee.wifi.WifiActivity;
import cn.mm.park.activity.ParkMainActivity;
import cn.mm.utils.Prefs;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.google.zxing.client.android.CaptureActivity;

import mallserver.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The King88 home, its banners, tiles, activities, daily AV, shops, online mall and toolbar; its project switch. */
@RunWith(RobolectricTestRunner.class)
public class King88MainFragmentTest extends KingTest {
    @Test
    public void eachBannerTypeOpensItsScreen() throws Exception {
        FragmentActivity home = king88(0);
        ViewPager pager = home.findViewById(R.id.vp_home_banner);
        // Gives the expected screen for each pager position, which the loop treats as the banner
        // type; positions 0 and 8 both lead to WebViewActivity.
        Class<?>[] screens = {WebViewActivity.class, CommodityDetailActivity.class, ShopDetailActivity.class,
                TrialCommodityDetailActivity.class, GroupBuyingDetailActivity.class, DiscountCommodityDetailActivity.class,
                ActivitiesDetailActivity.class, DailyAVWebViewPlay.class, WebViewActivity.class};
        assertEquals(screens.length, pager.getAdapter().getCount());
        Intent[] opened = new Intent[screens.length];
        for (int type = 0; type < screens.length; type++) {
            // instantiateItem builds the page straight from the adapter, so each banner can be
            // clicked without swiping the pager to it.
            View page = (View) pager.getAdapter().instantiateItem(pager, type);
            page.findViewById(R.id.banner_image).performClick();
            // started() removes the intent it returns, so each iteration reads only the intent its
            // own click produced.
            opened[type] = started(home);
            assertEquals(screens[type].getName(), opened[type].getComponent().getClassName());
        }
        // The extras carry the seed's targets: a news page URL, commodity 101, shop "1001", the
        // activity parcel and a video URI.
        assertTrue(opened[0].getStringExtra("url").endsWith("/htm/news.html"));
        assertEquals(101, opened[1].getIntExtra("ID", 0));
        assertEquals("1001", opened[2].getStringExtra("SHOP_ID"));
        assertEquals("咖啡品鉴会", ((Activity) opened[6].getParcelableExtra("Activities")).getName());
        assertTrue(opened[7].getStringExtra("PLAY_URI").endsWith("/media/av1.mp4"));

        // a banner shows its picture from the seed (BN0: 16 px, a colour of its own)
        ImageView picture = ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.banner_image);
        // The picture loads asynchronously; waiting for a bitmap 16 px wide means the pixel check
        // below sees the loaded image.
        ServerRule.await(() -> picture.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 16);
        byte[] seeded = server.state().image("BN0");
        // The pixel at (5, 5) of the decoded seed bytes must equal the shown bitmap's, which ties
        // the banner to image BN0.
        assertEquals(BitmapFactory.decodeByteArray(seeded, 0, seeded.length).getPixel(5, 5), ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void tilesOpenTheirScreensOnceTheUserIsLoggedIn() throws Exception {
        FragmentActivity home = king88(0);
        RecyclerView tiles = home.findViewById(R.id.rv_home_index);
        // There are eight tiles, and while no user is logged in positions 1, 3, 5 and 7 each lead
        // to LoginActivity.
        assertEquals(8, tiles.getAdapter().getItemCount());
        for (int tile : new int[]{1, 3, 5, 7}) {
            tap(tiles, tile);
            assertEquals(LoginActivity.class.getName(), next(home));
        }

        // login() writes the seed user's phone, code, name and ticket into Prefs as LoginActivity
        // would, after which every tile opens its own screen.
        login("U0001");
        Class<?>[] screens = {IndoorMapActivity.class, XingYunMallWebActivity.class, XingYunMallWebActivity.class, ShakeActivity.class,
                WifiActivity.class, ParkMainActivity.class, WebViewActivity.class, MweeWebViewActivity.class};
        for (int tile = 0; tile < screens.length; tile++) {
            tap(tiles, tile);
            Intent intent = started(home);
            assertEquals(screens[tile].getName(), intent.getComponent().getClassName());
            // Tiles 1 and 2 share XingYunMallWebActivity; only tile 2's URL must end with the
            // logged-in user's code as the userCode query.
            if (tile == 2) {
                assertTrue(intent.getStringExtra("url").endsWith("?userCode=U0001"));
            }
        }
    }

    @Test
    public void theOnlineMallsReplyAfterTheUserLeftTheHomeOpensNothing() throws Exception {
        login("U0001");
        FragmentActivity home = king88(0);
        // Tile 2 opens its screen only once a server reply arrives, and that reply is still
        // undelivered at this point.
        tap((RecyclerView) home.findViewById(R.id.rv_home_index), 2);
        // before the mall's address comes back, the user goes on to the brands tab
        ((BottomNavigationBar) home.findViewById(mm.jinting88.R.id.footer_bar)).selectTab(1);
        // Runs the tab's fragment transaction now, so the switch has taken effect before
        // answered() delivers the reply.
        home.getSupportFragmentManager().executePendingTransactions();
        answered();
        // The late reply must not have started any activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void activitiesDailyAVShopsAndTheOnlineMallLeadOn() throws Exception {
        FragmentActivity home = king88(0);
        ViewPager activities = home.findViewById(R.id.vp_market_activities);
        // There are two activity pages, and the right image of page 0 opens 咖啡品鉴会, the same
        // activity that banner 6 opened.
        assertEquals(2, activities.getAdapter().getCount());
        View page = (View) activities.getAdapter().instantiateItem(activities, 0);
        page.findViewById(R.id.iv_home_activity_right).performClick();
        assertEquals("咖啡品鉴会", ((Activity) started(home).getParcelableExtra("Activities")).getName());

        assertEquals("午间音乐", ((TextView) home.findViewById(R.id.tv_daily_av_name)).getText().toString());
        home.findViewById(R.id.rl_daily_av).performClick();
        // The daily AV row plays the seed's audio file, while banner 7 played a video.
        assertTrue(started(home).getStringExtra("PLAY_URI").endsWith("/media/av2.mp3"));
        home.findViewById(R.id.tv_daily_av_more).performClick();
        assertEquals(DailyAVListActivity.class.getName(), next(home));

        RecyclerView shops = home.findViewById(R.id.rv_recommend_brand);
        // There are two recommended shops, and row 1 carries shop id "1002".
        assertEquals(2, shops.getAdapter().getItemCount());
        tap(shops, 1);
        assertEquals("1002", started(home).getStringExtra("SHOP_ID"));

        int[] frames = {R.id.fl_shop_mall_index_one, R.id.fl_shop_mall_index_two, R.id.fl_shop_mall_index_three, R.id.fl_shop_mall_index_four};
        // These are the online mall frames in order; the second and third both lead to
        // GoodsTrialListActivity.
        Class<?>[] lists = {GroupBuyingListActivity.class, GoodsTrialListActivity.class, GoodsTrialListActivity.class, LimitedTimeOffersMoreActivity.class};
        for (int i = 0; i < frames.length; i++) {
            home.findViewById(frames[i]).performClick();
            assertEquals(lists[i].getName(), next(home));
        }
        assertEquals("团购爆款", ((TextView) home.findViewById(frames[0]).findViewById(R.id.tv_shop_ol_mall_type)).getText().toString());
        home.findViewById(R.id.online_more).performClick();
        assertEquals(ShopIndexActivity.class.getName(), next(home));

        // Unlike the plain performClick calls above, tap() first waits out the double-click guard.
        tap(home.findViewById(R.id.king88_qr_code));
        // The scanner is opened with the very intent the home started, as Android would deliver
        // it.
        CaptureActivity scanner = open(CaptureActivity.class, started(home));
        // Decoding a web URL must make the scanner hand it on as an ACTION_VIEW intent.
        scanner.handleDecode("http://127.0.0.1/htm/shop1001.html");
        assertEquals(Intent.ACTION_VIEW, started(scanner).getAction());
        tap(home.findViewById(R.id.king88_search_view));
        assertEquals(KingSearchActivity.class.getName(), next(home));
    }

    @Test
    public void theProjectSwitchChangesTheTabSetAsTheUsersTypeAllows() throws Exception {
        // With the stored user type "0011", the switch popup hides the King option and shows the
        // Jinting one.
        Prefs.with(RuntimeEnvironment.getApplication()).write("strUserType", "0011");
        FragmentActivity main = king88(0);
        main.findViewById(R.id.ll_king_select).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, popup.findViewById(R.id.rl_select_king).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.rl_select_jinting).getVisibility());
        // Choosing the center option sets project type 2 and puts Center88MainFragment into the
        // container.
        popup.findViewById(R.id.rl_select_center).performClick();
        answered();
        assertEquals(2, Project.getInstance().getType());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Center88MainFragment);

        // With type "0000", switching back to King88 hides the module switch in the title.
        Prefs.with(RuntimeEnvironment.getApplication()).write("strUserType", "0000");
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKing88);
        answered();
        assertEquals(View.GONE, main.findViewById(R.id.title_module_switch).getVisibility());
    }
}
