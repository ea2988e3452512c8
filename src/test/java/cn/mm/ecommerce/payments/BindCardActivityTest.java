/*
 * Drives one account through the whole e-card flow against the ServerRule test server: logging in
 * from the card row, binding the card with an SMS code and a pay password, reading its account and
 * payment log, then unbinding it. Each screen is reached through next() from the screen that
 * launched it, and results between screens are handed back by hand with receiveResult. SMS codes
 * and the stored card are read straight from server.state(), so the assertions check both what the
 * screens show and what the server kept.
 */
package cn.mm.ecommerce.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import cn.mm.ecommerce.AccountTest;
import cn.mm.ecommerce.activity.VipCardActivity;
import cn.mm.ecommerce.login.LoginActivity;

import com.alibaba.fastjson.JSONObject;

import mm.cn.ecommerce.R;
import mm.jinting88.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The e-card: bound with the SMS code, its account and payments (AllInPay), unbound. */
@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest extends AccountTest {

    @Test
    public void theCardIsBoundShownAndUnbound() throws Exception {
        MainActivity main = myTab();
        // logged out, the card row logs in first, then looks for the user's card
        tap(main, R.id.my_vip_card);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.password, "abc12345");
        tap(login, R.id.login);
        // Robolectric does not deliver an activity's result to its caller, so the login result is
        // passed to main by hand; only after that does main go on and open BindCardActivity.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        settle();
        BindCardActivity bind = next(main, BindCardActivity.class);
        assertEquals("13800000001", text(bind, R.id.mobile_phone_tv));
        type(bind, R.id.card_number_et, "310101199001011234");
        type(bind, R.id.card_id_et, "6200880000001");
        type(bind, R.id.pay_pwd_et, "135790");
        // The bind tap comes before code() is read, so the code read is the one stored for this
        // phone at that moment; the first pay password, 135790, is rejected, so the bind is
        // repeated with 246810 and a new code.
        tap(bind, R.id.bind_card_btn);
        type(bind, R.id.code_edit_view, code());
        toolbarRight(bind);
        assertEquals("支付密码错误", toast());
        type(bind, R.id.pay_pwd_et, "246810");
        tap(bind, R.id.bind_card_btn);
        type(bind, R.id.code_edit_view, code());
        toolbarRight(bind);
        assertEquals("绑定成功", toast());
        // The bind is checked on the server's ecards row and in the saved CardCode preference, not
        // only through the toast.
        assertEquals("U0001", card().getString("userCode"));
        assertEquals("6200880000001", pref("CardCode"));
        next(bind, VipCardActivity.class);
        // logged in, the card row opens the bound card
        tap(main, R.id.my_vip_card);
        VipCardActivity vip = next(main, VipCardActivity.class);

        tap(vip, R.id.deal_account_tv);
        AccountDetailActivity account = next(vip, AccountDetailActivity.class);
        assertEquals("6200880000001", text(account, R.id.card_number_tv));
        assertEquals("472.00", text(account, R.id.account_balance_tv)); // 500 + 100 recharged, 128 paid
        assertEquals("3101**********234", text(account, R.id.card_id_tv));

        tap(vip, R.id.deal_detail_tv);
        PaymentsDetailActivity payments = next(vip, PaymentsDetailActivity.class);
        toolbarRight(payments); // 查询: the last three months
        RecyclerView log = (RecyclerView) view(payments, R.id.payments_detail_list_view);
        assertEquals(3, log.getAdapter().getItemCount());
        assertEquals("失败 消费 30.00", row(log, 0));
        assertEquals("成功 充值 500.00", row(log, 2));

        tap(vip, R.id.deal_unbind_tv);
        UnbindCardActivity unbind = next(vip, UnbindCardActivity.class);
        tap(unbind, R.id.code_view);
        type(unbind, R.id.code_edit_view, code());
        type(unbind, R.id.pay_pwd_et, "246810");
        type(unbind, R.id.card_id_tv, "310101199001011234");
        toolbarRight(unbind);
        assertEquals("用户解绑卡成功", toast());
        // Unbinding clears userCode on the card's server row but keeps the row, since card() must
        // still find it for this check to run.
        assertNull(card().getString("userCode"));
        shadowOf(vip).receiveResult(unbind.getIntent(), shadowOf(unbind).getResultCode(), null);
        assertTrue(vip.isFinishing());
    }

    private String code() {
        return server.state().find("validationCodes", "mobilePhone", "13800000001").getString("code");
    }

    private JSONObject card() {
        return server.state().find("ecards", "cardCode", "6200880000001");
    }

    /**
     * Reads the status, type and fee of the i-th attached child view of the list, so position i
     * must be among the rows currently laid out.
     */
    private static String row(RecyclerView log, int i) {
        return text(log.getChildAt(i), R.id.deal_detail_list_status_tv) + " " + text(log.getChildAt(i), R.id.deal_detail_list_type_tv)
                + " " + text(log.getChildAt(i), R.id.deal_detail_list_fee_tv);
    }
}
