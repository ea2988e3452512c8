/*
 * Searches from the search button on the third center88 tab, checks the matches, and checks that a
 * result opens its detail. It then checks the history shown when the search text is cleared, and
 * that tapping a history entry searches again. The last part fills the history past its limit and
 * scrolls to its end to see which searches were kept. Each search sets the text and fires the IME
 * search action through the helper.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.mm.ecommerce.CatalogueTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mm.cn.ecommerce.R;

@RunWith(RobolectricTestRunner.class)
public class SearchGoodsActivityTest extends CatalogueTest {

    @Test
    public void searchListsMatchesAndItsHistoryKeepsTheNewestSearches() throws Exception {
        FragmentActivity host = center88(2);
        host.findViewById(R.id.home_search_btn).performClick();
        SearchGoodsActivity search = next(host, SearchGoodsActivity.class);
        EditText key = search.findViewById(R.id.et_search_goods_content);
        RecyclerView results = search.findViewById(R.id.search_recycle_view);

        search(key, "茶");
        // Two goods match "茶".
        awaitNames(results, R.id.search_result_view, "明前龙井茶礼盒 福鼎白茶饼");
        results.getChildAt(0).performClick();
        assertEquals(205, next(search, CommodityDetailActivity.class).getIntent().getIntExtra("ID", 0));
        search(key, "围巾");
        awaitNames(results, R.id.search_result_view, "羊毛围巾 秋冬加厚");

        // clearing the words shows the history, newest first; a tap searches it again
        key.setText("");
        awaitNames(results, R.id.search_result_view, "围巾 茶");
        // Row 1 of the history is "茶", the older search; tapping it fills the box and searches
        // again.
        results.getChildAt(1).performClick();
        assertEquals("茶", key.getText().toString());
        awaitNames(results, R.id.search_result_view, "明前龙井茶礼盒 福鼎白茶饼");

        // it keeps the 11 newest: the first search, 茶, goes
        for (int i = 1; i <= 10; i++) {
            search(key, "词" + i);
        }
        // None of the numbered words matches a good; waiting for the empty result lets the last
        // search finish before the text is cleared.
        awaitSettled(() -> results.getAdapter().getItemCount() == 0);
        key.setText("");
        await(() -> results.getAdapter().getItemCount() == 11 && results.getChildCount() > 0);
        assertEquals("词10", text(results.getChildAt(0), R.id.search_result_view));
        // findViewByPosition returns null for positions not laid out, so the list is scrolled and
        // the test waits before reading position 10.
        results.scrollToPosition(10);
        await(() -> results.getLayoutManager().findViewByPosition(10) != null);
        // Positions 0 to 9 hold 词10 down to 词1 and position 10 holds 围巾, so re-searching 茶 from
        // the history did not move it to the front.
        assertEquals("围巾", text(results.getLayoutManager().findViewByPosition(10), R.id.search_result_view));
    }

    /**
     * Sets the words and triggers the search as the keyboard's search key would.
     */
    private static void search(EditText key, String words) {
        key.setText(words);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
