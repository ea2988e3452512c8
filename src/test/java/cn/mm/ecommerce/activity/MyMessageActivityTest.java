/*
 * Opens the messages screen from the "my" tab and checks the two listed messages and the hidden
 * empty-state view. It then checks that opening the list marked this user's messages read on the
 * server. The loop covers the whole messages table, so other users' messages must still read 0
 * while this user's read 1.
 */
package cn.mm.ecommerce.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.AccountTest;

import com.alibaba.fastjson.JSONObject;

import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's messages from the "my" tab, newest first, then marked read. */
@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest extends AccountTest {

    @Test
    public void theUsersMessagesAreListedAndMarkedRead() throws Exception {
        login("U0001");
        MainActivity main = myTab();
        tap(main, R.id.my_message);
        MyMessageActivity messages = next(main, MyMessageActivity.class);
        RecyclerView list = (RecyclerView) view(messages, R.id.lv_messages);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds the delivery message's title and row 1 the points message's content, which
        // pins their order.
        assertEquals("订单已发货", text(list.getChildAt(0), R.id.tv_title));
        assertEquals("本月消费积分300已到账", text(list.getChildAt(1), R.id.tv_content));
        // The empty-state view is gone, not just invisible, once there are messages.
        assertEquals(View.GONE, view(messages, R.id.tv_no_date_view).getVisibility());
        for (Object m : server.state().table("messages")) {
            JSONObject message = (JSONObject) m;
            assertEquals(message.getString("userCode").equals("U0001") ? 1 : 0, message.getIntValue("readStatus"));
        }
    }
}
