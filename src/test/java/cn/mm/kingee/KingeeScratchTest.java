package cn.mm.kingee;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KingeeScratchTest {
    private void host(Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(f.getView());
    }

    @Test
    public void screens() {
        host(new cn.mm.kingee.home.King88MainFragment());
        host(new cn.mm.kingee.shop.shopbusiness.ShopBusinessFragment());
        Robolectric.buildActivity(cn.mm.kingee.search.KingSearchActivity.class).setup();
        Robolectric.buildActivity(cn.mm.kingee.search.KingSearchHistoryActivity.class).setup();
        Robolectric.buildActivity(cn.mm.kingee.search.KingSearchResultActivity.class,
                new Intent().putExtra("SHOP_NAME", "咖啡")).setup();
        Robolectric.buildActivity(cn.mm.kingee.shop.shoplist.ShopListActivity.class,
                new Intent().putExtra("SHOP_TYPE", 1)).setup();
        Robolectric.buildActivity(cn.mm.kingee.shop.shopbusiness.MallIntroduceWebView.class,
                new Intent().putExtra("MALL_INTRODUCE_URI", "about:blank")).setup();
        Robolectric.buildActivity(cn.mm.kingee.coupon.CouponListActivity.class).setup();
        Robolectric.buildActivity(cn.mm.kingee.coupon.CouponDetailActivity.class).setup();
        Robolectric.buildActivity(com.google.zxing.client.android.CaptureActivity.class).setup().get().handleDecode("hello");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
