/*
 * Exercises the King88 shop search through its three screens. The landing shows categories,
 * discount shops and popular shops, and the history screen records searches and hands each one to
 * the result screen. The result screen groups activities and shops under headers. Rows are read
 * from a RecyclerView only after layout() measures it at phone width, and started() consumes each
 * started intent, so the next assertion sees a fresh one.
 */
package cn.mm.kingee.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.shop.shopdetail.ShopDetailActivity;
import cn.mm.kingee.KingTest;
import cn.mm.kingee.R;
import cn.mm.kingee.search.adapter.KingSearchResultAdapter;
import cn.mm.kingee.shop.shoplist.ShopListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The shop search, its categories and rows, the history kept in SQLite, the results under their headers. */
@RunWith(RobolectricTestRunner.class)
public class KingSearchActivityTest extends KingTest {

    /** The texts of the list's rows that have the view. */
    private static List<String> texts(ViewGroup list, int id) {
        // The list is laid out first, because only rows that exist as children after layout are
        // read, and rows that lack the view are skipped.
        layout(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void search(KingSearchHistoryActivity activity, String words) throws Exception {
        EditText box = activity.findViewById(R.id.et_king_search_history_content);
        box.setText(words);
        // Firing the IME search action submits the text as the keyboard's search key would, and
        // the result screen must start with the words in SHOP_NAME.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent result = started(activity);
        assertEquals(KingSearchResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(words, result.getStringExtra("SHOP_NAME"));
    }

    @Test
    public void theLandingShowsCategoriesDiscountsAndPopularShops() throws Exception {
        KingSearchActivity activity = open(KingSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), KingSearchActivity.class));
        RecyclerView categories = activity.findViewById(R.id.rv_king_search_index);
        // There are eight categories; row 1 leads to shop type 130000, and discount row 1 leads to
        // shop "1003".
        assertEquals(8, categories.getAdapter().getItemCount());
        RecyclerView discounts = activity.findViewById(R.id.rv_discount_shops);
        assertEquals("[星巴克咖啡, 无印良品]", texts(discounts, R.id.tv_shop_name).toString());
        assertEquals("[鼎泰丰, 无印良品, 星巴克咖啡]", texts(activity.findViewById(R.id.rv_popular_shops), R.id.tv_shop_name).toString());
        // The recently viewed section stays hidden on this fresh landing.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_recently_shops).getVisibility());

        tap(categories, 1);
        assertEquals(130000, started(activity).getIntExtra("SHOP_TYPE", 0));
        tap(discounts, 1);
        assertEquals("1003", started(activity).getStringExtra("SHOP_ID"));
        activity.findViewById(R.id.king_search_btn).performClick();
        assertEquals(KingSearchHistoryActivity.class.getName(), next(activity));
    }

    @Test
    public void historyKeepsTheNewestSearchFirstUntilCleared() throws Exception {
        ActivityController<KingSearchHistoryActivity> controller = Robolectric.buildActivity(KingSearchHistoryActivity.class).setup();
        KingSearchHistoryActivity activity = controller.get();
        RecyclerView history = activity.findViewById(R.id.search_history_rv);
        // 咖啡 is searched twice around 鼎泰, yet the expected history lists it once and first, so a
        // repeated search moves to the top instead of being added again.
        search(activity, "咖啡");
        search(activity, "鼎泰");
        search(activity, "咖啡");
        // The history is checked only after a full stop and restart, so it must still show once
        // the activity comes back to the foreground.
        controller.pause().stop().restart().start().resume();
        assertEquals("[咖啡, 鼎泰]", texts(history, R.id.search_result_view).toString());

        layout(history);
        // The last laid-out child is taken as the clear control; after it is clicked, no row shows
        // a search text.
        history.getChildAt(history.getChildCount() - 1).performClick();
        assertEquals("[]", texts(history, R.id.search_result_view).toString());
    }

    @Test
    public void resultsListActivitiesAndShopsUnderTheirHeaders() throws Exception {
        KingSearchResultActivity activity = open(KingSearchResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KingSearchResultActivity.class).putExtra("SHOP_NAME", "咖啡"));
        RecyclerView results = activity.findViewById(R.id.rv_king_search_result);
        KingSearchResultAdapter adapter = (KingSearchResultAdapter) results.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh header holder bound to it, and the header's text and id
            // are recorded.
            KingSearchResultAdapter.HeaderViewHolder header = (KingSearchResultAdapter.HeaderViewHolder) adapter.onCreateHeaderViewHolder(results);
            adapter.onBindHeaderViewHolder(header, i);
            rows.add(header.nameTv.getText() + ":" + adapter.getHeaderId(i));
        }
        // Positions 0 and 1 sit under the activity header with id 2, and positions 2 and 3 sit
        // under the shop header with id 1.
        assertEquals("[活动:2, 活动:2, 店铺:1, 店铺:1]", rows.toString());
        assertEquals("[咖啡品鉴会, 咖啡拉花赛]", texts(results, R.id.tv_activity_name).toString());
        assertEquals("[星巴克咖啡, 漫咖啡]", texts(results, R.id.tv_shop_name).toString());
        assertEquals("已结束", texts(results, R.id.tv_activity_time).get(1));

        // Position 3 is the second shop, 漫咖啡, whose id is "1004".
        tap(results, 3);
        Intent shop = started(activity);
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1004", shop.getStringExtra("SHOP_ID"));
    }
}
