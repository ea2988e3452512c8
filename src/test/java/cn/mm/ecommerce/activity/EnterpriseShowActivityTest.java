/*
 * Walks the home tiles and the screens they open for user U0001: the enterprise list and one
 * enterprise's details, and the daily audio/video list with playback. It also checks three web
 * tiles with fixed addresses and the other home's mall tile. Each web screen is checked by the URL
 * its WebView last loaded, which loaded finds with a depth-first search of the window.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.mm.ecommerce.CatalogueTest;
import cn.mm.ecommerce.dailyav.DailyAVListActivity;
import cn.mm.ecommerce.dailyav.DailyAVWebViewPlay;
import cn.mm.framework.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseShowActivityTest extends CatalogueTest {

    @Test
    public void enterprisesDailyAudioAndVideoAndTheWebScreensOpenTheirPages() throws Exception {
        login("13800000001", "U0001");
        FragmentActivity home = center88(0);
        // The tiles are used only after the home has filled in its daily audio/video name.
        await(() -> text(home.getWindow().getDecorView(), R.id.tv_daily_av_name).length() > 0);

        // the project's enterprises and one's page
        home.findViewById(R.id.rl_enterprise_show).performClick();
        Activity enterprises = next(home, EnterpriseShowActivity.class);
        RecyclerView list = enterprises.findViewById(R.id.rv_enterprise_show);
        // Enterprises are listed in the server's order, and the first opens its detail.
        awaitNames(list, R.id.tv_enterprise_name, "星云科技 金廷律所");
        list.getChildAt(0).performClick();
        View enterprise = next(enterprises, EnterpriseShowDetailActivity.class).getWindow().getDecorView();
        // The detail fills in asynchronously, so the test waits for the address before reading the
        // fields.
        await(() -> text(enterprise, R.id.tv_enterprise_detail_address).length() > 0);
        assertEquals("金廷中心A座12层 021-50001201 专注智慧园区软件", text(enterprise, R.id.tv_enterprise_detail_address) + " "
                + text(enterprise, R.id.tv_enterprise_detail_tel) + " " + text(enterprise, R.id.tv_enterprise_detail_content));

        // daily audio and video, newest first, played from its address
        home.findViewById(R.id.tv_daily_av_more).performClick();
        Activity avs = next(home, DailyAVListActivity.class);
        RecyclerView avList = avs.findViewById(R.id.rv_daily_av);
        // The list is newest first, so row 1 is the older item, whose media file is av1.mp4 under
        // the test server's address.
        awaitNames(avList, R.id.tv_daily_av_name, "午间音乐 晨间资讯");
        tap(avList, 1);
        assertEquals(System.getProperty("mall.server") + "/media/av1.mp4", loaded(next(avs, DailyAVWebViewPlay.class)));

        // the web screens
        home.findViewById(R.id.rl_express_mail).performClick();
        Activity express = next(home, Center88WebViewActivity.class);
        // The express tile passes its own title together with a fixed mobile address.
        assertEquals("快递收发 http://m.58bear.com/m/", text(express.getWindow().getDecorView(), R.id.tv_title) + " " + loaded(express));
        home.findViewById(R.id.rl_catering).performClick();
        // The catering address carries the logged-in user's mobile number 13800000001.
        assertEquals("http://api.mwee.cn/api/web/client?token=YOUR_MWEE_TOKEN&city=258&mobile=13800000001",
                loaded(next(home, MweeWebViewActivity.class)));
        home.findViewById(R.id.rl_financial).performClick();
        assertEquals("http://weather.qq.com/", loaded(next(home, WebViewActivity.class)));

        // the King88 home's online mall tile opens the Xingyun mall's page for the user
        FragmentActivity king = king88();
        RecyclerView tiles = king.findViewById(R.id.rv_home_index);
        // Tile index 2 is tapped, so at least three tiles must be laid out.
        await(() -> tiles.getChildCount() > 2);
        tap(tiles, 2);
        // The start happens after an asynchronous step, so the test polls before taking the next
        // activity.
        await(() -> shadowOf(king).peekNextStartedActivity() != null);
        // The mall page address carries the login's user code U0001.
        assertEquals(System.getProperty("mall.server") + "/xingyun/index.html?userCode=U0001",
                loaded(next(king, XingYunMallWebActivity.class)));
    }

    /** The address the screen's web view loaded. */
    private static String loaded(Activity screen) {
        // Only URLs passed to loadUrl are reported; a screen with no WebView returns null from
        // find and fails here.
        return shadowOf(find(screen.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static WebView find(View view) {
        // Checks the node before its children, so the first WebView in depth-first order wins.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
