/*
 * Drives the brands tab and ShopListActivity against the test server and reads the shop names
 * shown. names() lays out the list and reads the name of each attached row, while pick() chooses a
 * row from the latest popup window and waits for the reply. The second test narrows the list to a
 * floor and reorders it twice. It then sends a location broadcast so the distance order has a
 * position, and finally taps a shop.
 */
package cn.mm.kingee.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.kingee.KingTest;
import cn.mm.kingee.R;
import cn.mm.kingee.shop.shopbusiness.MallIntroduceWebView;
import cn.mm.kingee.shop.shoplist.ShopListActivity;

import com.milatro.maps.manager.service.LocationService;

import cn.milatro.data.NPLocalPoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The brands tab and a format's shop list, by floor and by order. */
@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest extends KingTest {
    private static List<String> names(RecyclerView list) {
        // Without a layout pass the RecyclerView has no attached children; only attached children
        // are read, so a row the layout did not attach is missing.
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_shop_name)).getText().toString());
        }
        return names;
    }

    /** Picks the row of the popup the list's filter bar dropped down. */
    private static void pick(int row) throws Exception {
        // Reads the popup Robolectric recorded last, so each pick must follow the click that
        // opened its popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap((RecyclerView) popup.findViewById(R.id.rv_shop_select_floor), row);
        answered();
    }

    @Test
    public void theBrandsTabOpensTheMallPageAndEachFormatsList() throws Exception {
        FragmentActivity brands = king88(1);
        RecyclerView formats = brands.findViewById(R.id.rv_shop_business);
        // The brands tab lists nine formats, and row 0 opens the mall introduction page instead of
        // a shop list.
        assertEquals(9, formats.getAdapter().getItemCount());
        tap(formats, 0);
        assertEquals(MallIntroduceWebView.class.getName(), started(brands).getComponent().getClassName());
        tap(formats, 2);
        Intent list = started(brands);
        assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
        // Row 2 passes its format as SHOP_TYPE, here 130000.
        assertEquals(130000, list.getIntExtra("SHOP_TYPE", 0));
    }

    @Test
    public void theListGoesByFloorPopularityAndTheUsersDistance() throws Exception {
        FragmentActivity brands = king88(1);
        tap((RecyclerView) brands.findViewById(R.id.rv_shop_business), 1);
        ShopListActivity activity = open(ShopListActivity.class, started(brands));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_shop_banner)).getAdapter().getCount());
        RecyclerView shops = activity.findViewById(R.id.rv_shop_list);
        // Four shops of row 1's format, in the order the server returns them.
        assertEquals("[星巴克咖啡, 鼎泰丰, 无印良品, 漫咖啡]", names(shops).toString());

        activity.findViewById(R.id.rl_shop_select_floor).performClick();
        answered();
        // Row 1 of the floor popup is 1F, which leaves the two shops on that floor.
        pick(1);
        assertEquals("1F", ((TextView) activity.findViewById(R.id.tv_floor_name)).getText().toString());
        assertEquals("[星巴克咖啡, 无印良品]", names(shops).toString());

        activity.findViewById(R.id.rl_shop_order_by).performClick();
        pick(0);
        // Order row 0 puts 无印良品 before 星巴克咖啡.
        assertEquals("[无印良品, 星巴克咖啡]", names(shops).toString());

        activity.findViewById(R.id.rl_shop_order_by).performClick();
        pick(1);
        // Order row 1 empties the list while no location has been received yet.
        assertEquals("[]", names(shops).toString());
        // A location broadcast with code 0 and point (12, 22, 1) gives the activity a position;
        // answered() waits for whatever it triggers.
        activity.sendBroadcast(new Intent(LocationService.LOCATION_ACTION).putExtra(LocationService.LOCATION_CODE, 0)
                .putExtra(LocationService.LOCATION_POINT, new NPLocalPoint(12, 22, 1)));
        answered();
        activity.findViewById(R.id.rl_shop_order_by).performClick();
        pick(1);
        // Picking order row 1 again, now with a position, shows both 1F shops.
        assertEquals("[星巴克咖啡, 无印良品]", names(shops).toString());

        tap(shops, 1);
        // Row 1 under that order is shop 1003, which its detail intent receives.
        assertEquals("1003", started(activity).getStringExtra("SHOP_ID"));
    }
}
