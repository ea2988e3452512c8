/*
 * Reaches the events tab through a NotificationCenter post and the footer bar, then checks its
 * three state tabs. It joins an event from the list, joins and follows in a detail, undoes both,
 * and ends on the user's own events. Joins and follows persist on the fake server, so each later
 * screen sees what earlier steps did and the order of steps matters. The helpers fetch the list
 * view again on every call, and selecting a tab settles so the tab's list has loaded.
 */
package cn.mm.ecommerce.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.AccountTest;
import cn.mm.ecommerce.activity.ActivitiesDetailActivity;
import cn.mm.ecommerce.activity.MyActivitiesActivity;
import cn.mm.external.utils.NotificationCenter;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The King88 events tab by state, joining from the list, following and joining in the detail, undone; my events. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest extends AccountTest {

    @Test
    public void eventsAreListedByStateFollowedJoinedAndUndone() throws Exception {
        login("U0001");
        MainActivity main = main();
        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toKing88);
        ((BottomNavigationBar) main.findViewById(mm.jinting88.R.id.footer_bar)).selectTab(2);
        settle();
        assertEquals("春季美食节", name(main, 0));
        // Tab 0 lists three events.
        assertEquals(3, list(main).getAdapter().getItemCount());
        select(main, 1);
        assertEquals("夏日音乐会", name(main, 0));
        select(main, 2);
        assertEquals("咖啡拉花赛", name(main, 0));
        // On tab 2 the add button is hidden, so those events cannot be joined from the list.
        assertEquals(View.GONE, list(main).getChildAt(0).findViewById(R.id.list_activity_add_btn).getVisibility());

        select(main, 0);
        tap(list(main).getChildAt(0).findViewById(R.id.list_activity_add_btn)); // join 春季美食节
        assertEquals("参加成功", toast());
        assertEquals("取消参加", text(list(main).getChildAt(0), R.id.list_activity_add_btn));
        // After joining, the count reads 13 and the button offers to cancel.
        assertEquals("13人", text(list(main).getChildAt(0), R.id.list_activity_num_view));

        // Joined when the detail opens: cancelling shows one less, joining again shows 13 again.
        tapRow(list(main), 0);
        ActivitiesDetailActivity food = next(main, ActivitiesDetailActivity.class);
        assertEquals("13", text(food, R.id.detail_join_num));
        // Cancelling needs a "是" confirmation; joining again below needs none, so no dialog is
        // tapped there.
        tap(food, R.id.detail_join_btn);
        tapInDialog("是");
        assertEquals("12", text(food, R.id.detail_join_num));
        tap(food, R.id.detail_join_btn);
        assertEquals("13", text(food, R.id.detail_join_num));

        tapRow(list(main), 1);
        ActivitiesDetailActivity detail = next(main, ActivitiesDetailActivity.class);
        assertEquals("咖啡品鉴会", text(detail, R.id.detail_topic_view));
        tap(detail, R.id.detail_favor_btn);
        assertEquals("取消收藏", text(detail, R.id.detail_favor_btn));
        tap(detail, R.id.detail_join_btn);
        assertEquals("取消参加", text(detail, R.id.detail_join_btn));
        // Joining raises this event's count to 6.
        assertEquals("6", text(detail, R.id.detail_join_num));
        // Following creates a follow record for this user on the server.
        assertNotNull(server.state().find("activityFollows", "userCode", "U0001"));
        tap(detail, R.id.detail_favor_btn);
        tapInDialog("是");
        tap(detail, R.id.detail_join_btn);
        // Undoing the follow and the join each need a "是" confirmation.
        tapInDialog("是");
        assertEquals("收藏", text(detail, R.id.detail_favor_btn));
        assertEquals("参加活动", text(detail, R.id.detail_join_btn));
        assertNull(server.state().find("activityFollows", "userCode", "U0001"));
        // 6 less the cancelled join leaves 5 on the server.
        assertEquals(5, server.state().find("activities", "activityId", "A002").getIntValue("joinCount"));

        // Only the first event stays joined, since the second was undone.
        MyActivitiesActivity mine = open(MyActivitiesActivity.class);
        RecyclerView joined = (RecyclerView) view(mine, R.id.my_activities_recycle_view);
        assertEquals(1, joined.getAdapter().getItemCount());
        assertEquals("春季美食节", text(joined.getChildAt(0), R.id.list_activity_name_view));
    }

    /**
     * Looks the list up again on each call, so callers read the rows as currently laid out.
     */
    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) view(main, R.id.activity_list_view);
    }

    private static String name(MainActivity main, int row) {
        return text(list(main).getChildAt(row), R.id.list_activity_name_view);
    }

    /**
     * Selects an event-state tab and settles, so its list has loaded before it is read.
     */
    private static void select(MainActivity main, int tab) throws Exception {
        ((TabLayout) view(main, R.id.activity_tab_view)).getTabAt(tab).select();
        settle();
    }
}
