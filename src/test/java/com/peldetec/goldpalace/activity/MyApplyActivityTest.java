/*
 * Walks U0002's key applications from the my tab. One pending application is withdrawn, a new one
 * for room 201 is sent through the room and identity pickers, and an auth code is redeemed. Each
 * screen is reached with next() and its result handed back with returnTo(), so the applications
 * list can refresh after every change. The list rows are read as address, type and status, and the
 * server's keyApplies and lockKeys tables confirm what was sent. The owner-mismatch step shows
 * that a refused send leaves the form usable.
 */
package com.peldetec.goldpalace.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.GoldPalaceTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My applications from the "my" tab; withdrawing one, applying for a room's key, and an auth code. */
@RunWith(RobolectricTestRunner.class)
public class MyApplyActivityTest extends GoldPalaceTest {

    @Test
    public void withdrawApplyAgainAndRedeemAnAuthCode() throws Exception {
        login("U0002");
        MainActivity main = main(3).get();
        main.findViewById(R.id.my_apply).performClick();
        MyApplyActivity applies = next(main, MyApplyActivity.class);
        ListView list = applies.findViewById(R.id.auth_list);
        // Rows read address, type and status, with the pending application above the approved one.
        assertEquals(asList("金廷八八1号楼201 租户 审核中", "金廷八八1号楼101 家属 已通过"), rows(list));

        // the one under review is withdrawn
        tapRow(list, R.id.textview_status, "审核中");
        KeyAuthDetailActivity detail = next(applies, KeyAuthDetailActivity.class);
        assertEquals("王小明 13800000001 租住201", text(detail, R.id.auth_name_view) + " " + text(detail, R.id.auth_phone_view)
                + " " + text(detail, R.id.auth_message_view));
        detail.findViewById(R.id.auth_del_btn).performClick();
        answered();
        // Deleting and then handing the detail's result back is what makes the list drop the
        // withdrawn row.
        returnTo(applies, detail);
        assertEquals(asList("金廷八八1号楼101 家属 已通过"), rows(list));

        // apply again for room 201, picked by building and room, as its tenant
        tap(applies.findViewById(R.id.auth_btn));
        AccessibilityActivity apply = next(applies, AccessibilityActivity.class);
        apply.findViewById(R.id.choose_community_item).performClick();
        LocationPicker2Activity rooms = next(apply, LocationPicker2Activity.class);
        // Floor headers and rooms share one list, and texts() reads whichever of the two views
        // each row shows, giving 1层, 101, 102, 2层, 201.
        assertEquals(asList("1层", "101", "102", "2层", "201"), texts(rooms.findViewById(R.id.branch_2_list_view), R.id.branch_item_name_view, R.id.branch_item_section_view));
        tapRow(rooms.findViewById(R.id.branch_2_list_view), R.id.branch_item_name_view, "201");
        returnTo(apply, rooms);
        // The chosen room comes back as city, community, building and room in one string.
        assertEquals("上海市金廷八八1号楼201", text(apply, R.id.community_tv));
        apply.findViewById(R.id.rl_accessibility_select_user_type).performClick();
        ListPickerActivity identity = next(apply, ListPickerActivity.class);
        tapRow(identity.findViewById(R.id.picker_list_view), R.id.picker_name_view, "我是租户");
        returnTo(apply, identity);
        // a wrong owner's name is refused with the server's word, and the form can be sent again
        ((EditText) apply.findViewById(R.id.et_accessibility_owner_user_name)).setText("王晓明");
        ((EditText) apply.findViewById(R.id.et_accessibility_owner_user_mobile)).setText("13800000001");
        tap(apply.findViewById(R.id.btn_apply_permission));
        // The owner's name doesn't match, so the server's message is toasted and the button is
        // enabled again for a resend.
        assertEquals("业主信息不符", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.findViewById(R.id.btn_apply_permission).isEnabled());
        ((EditText) apply.findViewById(R.id.et_accessibility_owner_user_name)).setText("王小明");
        ((EditText) apply.findViewById(R.id.et_accessibility_owner_user_mobile)).setText("13800000001");
        tap(apply.findViewById(R.id.btn_apply_permission));
        // Lets the screen's delayed work run, so it has set RESULT_OK before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        returnTo(applies, apply);
        // The new application for 201 is pending again and is listed first.
        assertEquals(asList("金廷八八1号楼201 租户 审核中", "金廷八八1号楼101 家属 已通过"), rows(list));
        JSONObject sent = server.state().find("keyApplies", "roomId", "R0201");
        // The owner's name and number were matched to U0001, who is stored as the room's owner.
        assertEquals("U0001", sent.getString("ownerUserCode"));

        // the code a grant sent to her number gives her its keys
        applies.findViewById(R.id.auth_code_btn).performClick();
        AuthCodeActivity code = next(applies, AuthCodeActivity.class);
        ((EditText) code.findViewById(R.id.send_phone_num_view)).setText("246810");
        code.findViewById(R.id.send_btn).performClick();
        answered();
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(code.isFinishing());
        // Redeeming the code moves key 2002 to U0002.
        assertEquals("U0002", server.state().find("lockKeys", "keyId", 2002).getString("receiverUserCode"));
    }

    /**
     * Reads from the activity's decor view, so ids anywhere in the window are found.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without the address view aren't application rows and are skipped.
            if (list.getChildAt(i).findViewById(R.id.textview_address) != null) {
                rows.add(text(list.getChildAt(i), R.id.textview_address) + " " + text(list.getChildAt(i), R.id.textview_type)
                        + " " + text(list.getChildAt(i), R.id.textview_status));
            }
        }
        return rows;
    }

    /** Each row's shown text, from whichever of the views it shows. */
    private static List<String> texts(ListView list, int... ids) {
        List<String> texts = new ArrayList<>();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                if (list.getChildAt(i).findViewById(id).getVisibility() == android.view.View.VISIBLE) {
                    texts.add(text(list.getChildAt(i), id));
                }
            }
        }
        return texts;
    }
}
