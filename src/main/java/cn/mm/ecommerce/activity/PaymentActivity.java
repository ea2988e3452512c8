/*
 * Lets the user pay one order by Xingyun card, Alipay, WeChat or a zero-amount coupon. The order
 * id and amount come from the launching Intent. A coupon chosen in CouponChooseListActivity lowers
 * the amount, and both the coupon and the new amount travel into every later request. Alipay runs
 * in a background thread and reports back through mHandler. WeChat payment is handed off through
 * NotificationCenter, and the wxPaySuccess notification closes the screen. PaySourceType decides
 * whether requests go through the shop or the park endpoints, and where the user lands afterwards.
 */
package cn.mm.ecommerce.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mm.ecommerce.alipay.utils.PayResult;
import cn.mm.ecommerce.payments.invokeitem.GetPaySignForAlipay;
import cn.mm.ecommerce.payments.invokeitem.ParkingPaymentSign;
import cn.mm.ecommerce.requestItem.GetUserPaymentCard;
import cn.mm.ecommerce.requestItem.Prostitution;
import cn.mm.ecommerce.requestItem.ZeroPay;
import cn.mm.ecommerce.tools.ActivityUtils;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.pay.PaySourceType;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.alipay.sdk.app.PayTask;

import java.math.BigDecimal;
import java.util.Map;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements View.OnClickListener , NotificationCenter.NotificationCenterDelegate{

    public static final int PAY_FLAG_GOODS = 1;//商品支付
    public static final int PAY_FLAG_PARK = 2;//停车支付

    /**
     * Set from the "payFlag" extra. It only changes whether the coupon views are shown, and stays
     * 0 when the extra is missing.
     */
    private int payFlag = 0;


    private Activity mActivity;
    private NavigationBar mNavigationBar;
    private TextView amountTv;

    /**
     * Both stay unset until a coupon is returned by onActivityResult. A null couponNo is passed
     * as-is to the Alipay, WeChat and Xingyun requests.
     */
    private float couponPrice;
    private String couponNo;

    private String name;


    /**
     * amount is what is charged now. copyAmount keeps the original order total, so each new coupon
     * is subtracted from the full price rather than from an already reduced amount.
     */
    private float amount,copyAmount;
    private String orderId;
    private ViewFinder viewFinder;
    /**
     * Rebuilt on each showPasswordDialog call. The cancel and pay buttons act on whichever dialog
     * was created last.
     */
    private Dialog passwordDialog;
    private EditText passwordEt;
    /**
     * The "what" code that pairs an Alipay result Message with its case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setHaveToolbar(false);
        setContentView(R.layout.layout_payment_activity);
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mNavigationBar.setDisplayBackButton(false)
                .setBackButtonImageResource(R.drawable.back_selector)
                .setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }).addItem(11,"暂不支付",null)
                .setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int itemId) {
                        // For source type 0, only menu item 11 leaves to AllOrderActivity and
                        // closes this screen. For source type 1, any menu item just goes back.
                        if (PaySourceType.getType(mActivity) == 0) {
                            if (itemId == 11) {
                                Intent intent = new Intent(PaymentActivity.this, AllOrderActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }else if (PaySourceType.getType(mActivity) == 1){
                            onBackPressed();
                        }
                    }
                }).setTitle("选择支付方式");

        viewFinder = new ViewFinder(this);
        // With payFlag 0 neither branch runs, so the coupon views keep their layout visibility.
        payFlag = getIntent().getIntExtra("payFlag", 0);
        if (payFlag == PAY_FLAG_PARK) {
            viewFinder.find(R.id.pay_coupons_view).setVisibility(View.VISIBLE);
            viewFinder.find(R.id.tv_coupons).setVisibility(View.VISIBLE);
        } else if (payFlag == PAY_FLAG_GOODS) {
            viewFinder.find(R.id.pay_coupons_view).setVisibility(View.GONE);
            viewFinder.find(R.id.tv_coupons).setVisibility(View.GONE);
        }
        viewFinder.onClick(R.id.pay_coupons_view, this);
        viewFinder.onClick(R.id.pay_xin_yun_view, this);
        viewFinder.onClick(R.id.pay_ali_view, this);
        viewFinder.onClick(R.id.pay_wei_xin_view, this);

        amountTv = viewFinder.textView(R.id.price_tv);

        Intent intent = getIntent();
        // A missing amount extra gives 0. A missing orderId stays null, which the payment buttons
        // check before sending anything.
        amount = intent.getFloatExtra("amount",0);
        orderId = intent.getStringExtra("orderId");
        copyAmount = amount;
        amountTv.setText("￥" + amount);
        // Registered here and removed in onDestroy, so a WeChat success only closes this screen
        // while it is alive.
        NotificationCenter.getInstance().addObservers(this,NotificationCenter.wxPaySuccess);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The server lookup only runs when the card number or card code is not cached yet. Once
        // both are stored, later taps go straight to the password dialog.
        if (i == R.id.pay_xin_yun_view) {
            Prefs preference = Prefs.with(mActivity);
            String cardNumber = preference.read("cardNumber");
            String CardCode = preference.read("CardCode");
            if (TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(CardCode)) {
                isBindXingYunCard();
            }else {
                showPasswordDialog();
            }

        } else if (i == R.id.pay_ali_view) {
            if (TextUtils.isEmpty(orderId)) {
                Toaster.toast("订单出错");
                return;
            }
            aliPay();

        } else if (i == R.id.pay_wei_xin_view) {
            if (TextUtils.isEmpty(orderId)){
                Toaster.toast("订单出错");
                return;
            }
            // With a coupon, the coupon number is appended to the order id. For example, order
            // "A1" with coupon "C9" is sent as "A1-C9".
            String s = orderId;
            if (!TextUtils.isEmpty(couponNo)) {
                s = orderId + "-" + couponNo;
            }
            // The amount is passed in cents, rounded to a whole number. For example, 37.7 becomes
            // "3770".
            NotificationCenter.getInstance().postNotificationName(NotificationCenter.toWXPay,this,s,String.valueOf(Math.round(amount * 100)));
        } else if (i == R.id.pay_coupons_view) {
            if (TextUtils.isEmpty(orderId)){
                Toaster.toast("订单出错");
                return;
            }
            Intent intent = new Intent(mActivity, CouponChooseListActivity.class);
            // The result comes back in onActivityResult under CHOOSE_COUPONS.
            startActivityForResult(intent, CHOOSE_COUPONS);
        }
    }

    /**
     * Gets a signed order string from the server through the shop endpoint (type 0) or the park
     * endpoint (type 1), then opens the Alipay checkout. Any other source type does nothing.
     */
    public void aliPay(){
        if (PaySourceType.getType(mActivity) == 0){
            final GetPaySignForAlipay getPaySignForAlipay = new GetPaySignForAlipay(orderId,couponNo);
            HttpEngine.shop(mActivity,
                    getPaySignForAlipay,
                    new JsonBossCallback<String>() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            final String orderInfo = s;
                            // payV2 blocks until the user finishes in Alipay, so it runs on its
                            // own thread. The result map is posted to mHandler so the UI updates
                            // on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(mActivity);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }
            );
        }else if (PaySourceType.getType(mActivity) == 1){
            // Same flow as the shop branch, but the order is signed through the park endpoint.
            final ParkingPaymentSign paymentSign = new ParkingPaymentSign(orderId,couponNo);
            HttpEngine.park(mActivity,
                    paymentSign,
                    new JsonBossCallback<String>() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.i("info", "订单信息：==" + s);
                            final String orderInfo = s;
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(mActivity);
                                    Map<String, String> result = alipay.payV2(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    });
        }

    }

    /**
     * Request code that onActivityResult uses to recognise a coupon choice.
     */
    private static final int CHOOSE_COUPONS = 101;

    /**
     * Fetches the user's payment cards. It caches the first card's code and number in Prefs, then
     * asks for the password. A failed BossResponse shows the server's message, and an empty list
     * tells the user no card is bound.
     */
    private void isBindXingYunCard() {
        LoadViewUtils.show(this, R.string.loading_view_normal_msg);
        String userCode = Prefs.with(this).read("user_code");
        GetUserPaymentCard cardRequest = new GetUserPaymentCard(userCode);
        HttpEngine.boss(this, cardRequest, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = getBossResponse();
                if (!bossResponse.isSuccess()) {
                    Toaster.toast(bossResponse.getContext());
                    return;
                }
                JSONArray jsonArray = JsonUtility.parseJsonArray(s);
                // Only the first card in the array is used. Any others are ignored.
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject object = jsonArray.optJSONObject(0);
                    String cardCode = object.optString("cardCode");
                    String cardNumber = object.optString("cardNumber");
                    Prefs.with(PaymentActivity.this).write("CardCode", cardCode);
                    Prefs.with(PaymentActivity.this).write("cardNumber", cardNumber);
                    showPasswordDialog();
                }else {
                    Toaster.toast("您没有绑定星云卡");
                }
            }
        });
    }


    /**
     * Sends a Xingyun card payment using the cached card fields, the user code and the typed
     * password. On success it notifies observers, returns RESULT_OK and closes the screen.
     */
    private void doXinyunPay(String text) {
        LoadViewUtils.show(this,"");
        Prefs preference = Prefs.with(this);
        String cardNumber = preference.read("cardNumber");
        String mCardCode = preference.read("CardCode");
        if (!TextUtils.isEmpty(cardNumber)) {
            TextUtils.isEmpty(mCardCode);
        }
        String userCode = preference.read("user_code");
        // amount * 100 is formatted as a float string. For example, 12.5 is sent as "1250.0".
        Prostitution prostitution = new Prostitution(cardNumber,text,userCode,mCardCode,String.valueOf(amount * 100),orderId,couponNo);
        HttpEngine.boss(this, prostitution, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                JSONObject jsonObject = cn.mm.json.JsonUtility.parseJsonObject(s);
                if (jsonObject != null) {
                    // An error_response object wins over repCode, and its sub_msg is shown. A body
                    // that fails to parse falls through to the generic failure toast.
                    JSONObject error_response = jsonObject.optJSONObject("error_response");
                    if (error_response != null) {
                        Toaster.toast(error_response.optString("sub_msg"));
                        return;
                    }
                    String code = jsonObject.optString("repCode");
                    if ("0000".equals(code)) {
                        Toaster.toast("支付成功");
                        // The PaySourceType value is passed along so observers can tell which flow
                        // finished.
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.xingyunPaySuccess,PaySourceType.getType(mActivity));
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                }
                Toaster.toast("支付失败");
            }
        });
    }



    /**
     * Inflates the password layout into a full-width, centred dialog and keeps it in the
     * passwordDialog and passwordEt fields. Pressing pay closes the dialog and hands the typed
     * text to doXinyunPay.
     */
    public Dialog showPasswordDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.layout_pass_word_dialog, null);
        ViewFinder viewFinder = new ViewFinder(view);
        passwordEt = (EditText) viewFinder.find(R.id.pass_word_et);
        viewFinder.onClick(R.id.pass_word_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });
        viewFinder.onClick(R.id.pass_word_pay_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
                // The text is read from passwordEt as it stands. An empty password is sent through
                // to doXinyunPay without a check.
                String text = passwordEt.getText().toString();
                doXinyunPay(text);
            }
        });

        passwordDialog = new Dialog(this,R.style.MyDialogStyle);
        // Back can close the dialog, but a touch outside cannot.
        passwordDialog.setCancelable(true);
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.setContentView(view,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = passwordDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
        passwordDialog.show();
        return passwordDialog;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    /**
     * wxPaySuccess closes the screen. toParkPay switches payFlag to parking and shows a toast.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.wxPaySuccess) {
            finish();
        } else if (id == NotificationCenter.toParkPay) {
            payFlag = PAY_FLAG_PARK;
            Toaster.toast("停车打卡");
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.aliPaySuccess,PaySourceType.getType(mActivity));

                        // Only source type 0 opens the order list before closing. Other types just
                        // finish.
                        if (PaySourceType.getType(mActivity) == 0) {
                            ActivityUtils.startActivityIsLogin(mActivity,new IntentBuilder().context(mActivity).activity(AllOrderActivity.class).build());
                        }
                        finish();

                    } else {
                        // Any status other than 9000, including a user cancel, is shown as a
                        // failure and the screen stays open.
                        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        NotificationCenter.getInstance().removeObserver(this,NotificationCenter.wxPaySuccess);
    }

    /**
     * Applies a chosen coupon. It stores the coupon fields, shows the coupon name, and recomputes
     * the payable amount from the original total.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_COUPONS && data != null) {
                couponNo = data.getStringExtra("couponNo");
                couponPrice = data.getFloatExtra("couponPrice",0f);
                name = data.getStringExtra("couponName");
                ((TextView)viewFinder.find(R.id.tv_choosen_coupon_name)).setText(""+name);
                // Worked through BigDecimal and rounded half-up to 2 places. For example, 50.0
                // minus a 12.3 coupon gives 37.70, stored as 37.7.
                amount = new BigDecimal(copyAmount).subtract(new BigDecimal(couponPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                // When the coupon covers the whole bill, the amount is forced to 0 and the order
                // is settled straight away through zeroPay.
                if (couponPrice >= copyAmount) {
                    Toaster.toast("恭喜你，优惠券足以顶掉您的账单");
                    amountTv.setText("￥0.0");
                    amount = 0;
                    zeroPay();
                }else{
                    amountTv.setText("￥" + amount);
                }
            }
        }
    }

    /**
     * Settles an order fully covered by a coupon. The coupon number goes in as a string, so a null
     * coupon becomes "null".
     */
    private void zeroPay(){
        ZeroPay zeroPay = new ZeroPay(""+couponNo,orderId);
        HttpEngine.boss(this,zeroPay,new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                    Log.i("info", "zeroPay==" + s);
                if (s != null) {
                    Log.i("info", "zeroPayResponse==" + response.message());
                    // Success is judged only by the body containing the text "成功". Any other
                    // non-null body keeps the screen open.
                    if (s.contains("成功")) {
                        Toaster.toast("支付成功");
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.toZeroPaySuccess,PaySourceType.getType(mActivity));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toaster.toast("支付失败");
                    }
                }else {
                    // A null body counts as a failure and also closes the screen.
                    Toaster.toast("支付失败");
                    finish();
                }
            }
        });
    }
}
