/*
 * Shows the details of the user's card account. onCreate binds the five text views and immediately
 * sends a card-info query, and only the asynchronous success callback fills those views from the
 * response. The query and part of the display use values read from Prefs, including the cardNumber
 * and CardCode keys that BindCardActivity writes after a successful bind. A loading view is shown
 * before the request and dismissed in both the error and success callbacks.
 */
package cn.mm.ecommerce.payments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.tools.DataUtils;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.smartpay.CommonRequest;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.Map;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountDetailActivity extends BaseActivity {
    private TextView cardIdView;

    private TextView cardNumberTv;

    private TextView mobileNumView;

    private TextView createDateTv;

    private TextView accountBalanceTv;

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("账户信息");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_account_detail_activity);
        ViewFinder finder = new ViewFinder(this);
        cardIdView = finder.textView(R.id.card_id_tv);
        cardNumberTv = finder.textView(R.id.card_number_tv);
        mobileNumView = finder.textView(R.id.mobile_number_tv);
        createDateTv = finder.textView(R.id.create_date_tv);
        accountBalanceTv = (TextView) finder.find(R.id.account_balance_tv);

        //get account information
        isBindXingYunCard();
    }

    /**
     * Queries card info for the stored card number and mobile number; nothing is displayed until
     * this call returns.
     */
    private void isBindXingYunCard(){
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        final String cardNumber=Prefs.with(this).read("cardNumber");
        final String mobile=Prefs.with(this).read("mobileNum");
        Map<String,String> map= DataUtils.cardInfoQueryWithExtCustId(cardNumber,mobile);
        // The request carries the current time in milliseconds, the remote method name and the
        // parameter map that DataUtils builds from the card number and mobile.
        HttpEngine.AllInPay(this, new CommonRequest(new Date().getTime(),"allinpay.ggpt.ecard.cardinfo.cardInfoQueryWithExtCustId", map), new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e) {
                // On error the loading view is closed and the views stay empty.
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                // An empty body leaves the screen blank with no message.
                if(!TextUtils.isEmpty(s)){
                    JSONObject jsonObject = JsonUtility.parseJsonObject(s);
                    JSONObject errorJson=jsonObject.optJSONObject("error_response");
                    // An error_response object means the call failed: its sub_msg is toasted and
                    // no views change.
                    if(errorJson!=null){
                        Toaster.toast(errorJson.optString("sub_msg"));
                        return;
                    }
                    JSONObject ggpt_ecard_cardinfo_cardInfoQueryWithExtCustId_response = jsonObject.optJSONObject
                            ("ggpt_ecard_cardinfo_cardInfoQueryWithExtCustId_response");
                    JSONObject acct_info_arrays = ggpt_ecard_cardinfo_cardInfoQueryWithExtCustId_response
                            .optJSONObject("acct_info_arrays");
                    // If acct_info_arrays is absent, no account data is shown and a toast reports
                    // empty account information instead.
                    if (acct_info_arrays != null) {
                        JSONArray jsonArray = acct_info_arrays.optJSONArray("acct_info");
                        int length = jsonArray.length();
                        // Each entry writes to the same views, so with several accounts the values
                        // of the last entry stay on screen.
                        for (int i = 0; i < length; i++) {
                            JSONObject item = jsonArray.optJSONObject(i);

                            // The displayed card code comes from Prefs, not from the response
                            // item.
                            String cardCode=Prefs.with(AccountDetailActivity.this).read("CardCode");
                            cardNumberTv.setText(cardCode);
                            createDateTv.setText(item.optString("openDt"));

                            int availAt = item.optInt("availAt");
                            DecimalFormat df = new DecimalFormat("0.00");
                            // availAt is in hundredths: 12345 divided by 100.0 gives 123.45, and
                            // the 0.00 pattern keeps two decimals, so 500 shows as 5.00.
                            accountBalanceTv.setText(String.valueOf(df.format(availAt/100.0)));

                            // The stored card number is masked as its first four characters, ten
                            // asterisks and its last three, e.g. 1234567890123456 becomes
                            // 1234**********456. substring needs at least four characters here.
                            String res=cardNumber.substring(0,4)+"**********"+cardNumber.substring(cardNumber.length()-3,cardNumber.length());
                            cardIdView.setText(res);
                            mobileNumView.setText(mobile);
                        }

                    } else {
                        Toaster.toast("账户信息为空");
                    }

                }
            }
        });

    }
}
