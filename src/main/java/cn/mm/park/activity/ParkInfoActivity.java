/*
 * Shows the parking record for the car number stored under CAR_NO and lets the user pay for it or
 * open the indoor map to find the car. onCreate registers for three pay-success notifications,
 * binds the views and starts getFee, and onResume runs getFee again. A successful getFee response
 * fills the text views and sets orderNo, amount and poiId. The pay and take-car buttons read only
 * those three fields, so they have real values only after a response has arrived. Paying is not
 * done here: the pay button posts a toParkPay notification and leaves the rest to whichever
 * observer handles it.
 */
package cn.mm.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.pay.PaySourceType;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.park.R;
import cn.mm.park.datamodel.ParkInfo;
import cn.mm.park.invokeitem.GetParkingFee;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import okhttp3.Call;
import okhttp3.Response;

public class ParkInfoActivity extends BaseActivity implements NotificationCenter.NotificationCenterDelegate {
    TextView carNoTv;
    TextView parkNoTv;
    TextView amountTv;
    TextView parkingTimeTv;
    TextView parkingDuringTv;
    Button takeCarBtn;
    Button payBtn;
    ImageView carIv;

    private Activity mActivity;
    /**
     * Set only in getFee's success path. Until then orderNo and poiId are null and amount is 0,
     * and the pay button's guards test exactly those values.
     */
    private String orderNo;
    /**
     * Held in yuan, not in the server's unit: the response amount divided by 100, so 1250 becomes
     * 12.5f.
     */
    private float amount = 0;
    private String poiId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_details_main);
        mActivity = this;
        // Each of the three ids added here is removed again in onDestroy, so registration and
        // removal stay paired over the activity's life.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.xingyunPaySuccess);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.aliPaySuccess);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.wxPaySuccess);
        initView();
        getFee();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("停车场");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private void initView() {
        ViewFinder viewFinder = new ViewFinder(mActivity);
        carIv = viewFinder.imageView(R.id.iv_car);
        carNoTv = viewFinder.textView(R.id.tv_parking_info_car_no);
        parkNoTv = viewFinder.textView(R.id.tv_park_no);
        amountTv = viewFinder.textView(R.id.tv_amount);
        parkingTimeTv = viewFinder.textView(R.id.tv_parking_time);
        parkingDuringTv = viewFinder.textView(R.id.tv_parking_during);
        takeCarBtn = (Button) viewFinder.find(R.id.btn_take_car);
        payBtn = (Button) viewFinder.find(R.id.btn_pay);

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swallows a second tap that comes too soon, so two pay notifications cannot be
                // posted for one intended press.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                // An empty order number means no fee response has been applied yet, or the server
                // sent none, so there is nothing to pay.
                if (Strings.isNullOrEmpty(orderNo)){
                    Toaster.toast("支付失败");
                    return;
                }
                // amount is exactly 0 when the server reports no fee, because 0 / 100 is 0.0f.
                if (amount == 0){
                    Toaster.toast("停车费为0无需支付");
                    return;
                }
                // Stores pay source type 1 first. The toParkPay notification then carries this
                // activity, the order number and the amount in yuan to its observer.
                PaySourceType.setType(mActivity, 1);
                NotificationCenter.getInstance().postNotificationName(NotificationCenter.toParkPay,
                        mActivity, orderNo, amount);
            }
        });
        takeCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // poiId is null here if the fee query has not succeeded yet. The intent is still
                // sent.
                Intent intent = new Intent(mActivity, IndoorMapActivity.class);
                intent.putExtra("FORM_FIND_CAR", true);
                intent.putExtra("POI_ID", poiId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the same three ids registered in onCreate before the base class tears down.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.xingyunPaySuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.aliPaySuccess);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.wxPaySuccess);
        super.onDestroy();
    }

    private void getFee() {
        // The loading view shown here is dismissed at the top of both onSuccess and onError, so it
        // closes on every outcome of the request.
        LoadViewUtils.show(mActivity, "");
        String userCode = Prefs.with(mActivity).read("user_code");
        // CAR_NO is written into Prefs by ParkMainActivity or ParkPayActivity before they lead
        // here. The query therefore follows whichever car was chosen last.
        String carNo = Prefs.with(mActivity).read("CAR_NO");
        GetParkingFee parkingFee = new GetParkingFee(userCode, carNo);
        HttpEngine.park(mActivity, parkingFee, new JsonBossCallback<ParkInfo>() {
            @Override
            public void onSuccess(ParkInfo data, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = getBossResponse();
                // On a business-level failure the server's message is toasted and every field and
                // view keeps its previous value.
                if (!bossResponse.isSuccess()) {
                    Toaster.toast(bossResponse.getContext());
                    return;
                }
                if (data != null) {
                    orderNo = data.getOrderNo();
                    // The 1.0f makes the division floating point, so 1250 gives 12.5f instead of
                    // an integer-divided 12.
                    amount = data.getAmount() * 1.0f / 100;
                    poiId = data.getPoiId();
                    Log.d("usercode", "imageId===" + data.getImageId());
                    // With no image id the default drawable is set, which also replaces an image
                    // left over from an earlier refresh.
                    if (!TextUtils.isEmpty(data.getImageId())) {
                        // The image is requested as a 60dp square converted to this screen's
                        // pixels.
                        int widthPixels = DisplayUtils.dip2px(mActivity, 60);
                        GlideUtils.loadBossImage(mActivity, data.getImageId(), widthPixels, widthPixels, carIv);
                    } else {
                        carIv.setImageResource(R.drawable.default_image_300_220);
                    }
                    if (Strings.isNullOrEmpty(data.getCarcode())) {
                        carNoTv.setText("--");
                    } else {
                        carNoTv.setText(data.getCarcode());
                    }

                    if (Strings.isNullOrEmpty(data.getGeoName())) {
                        parkNoTv.setText("--");
                    } else {
                        parkNoTv.setText(data.getGeoName());
                    }
                    // A zero fee shows "0.00元". Any other value prints the double directly, so
                    // 1250 shows "12.5元" and 1200 shows "12.0元".
                    if (data.getAmount() == 0) {
                        amountTv.setText("0.00元");
                    } else {
                        amountTv.setText(String.valueOf(data.getAmount() * 1.0 / 100) + "元");
                    }
                    // Parking time is in minutes and is shown with at most two decimals. For
                    // example, 50 gives 0.8333…, which shows as "0.83小时".
                    if (data.getParkingTime() == 0) {
                        parkingDuringTv.setText("--");
                    } else {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance();
                        numberFormat.setMaximumFractionDigits(2);
                        parkingDuringTv.setText(numberFormat.format(data.getParkingTime() * 1.0 / 60) + "小时");
                    }
                    if (data.getEntrytime() == null) {
                        parkingTimeTv.setText("--");
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String entryTime = simpleDateFormat.format(data.getEntrytime());
                        // show date and time on separate lines
                        entryTime = entryTime.replace(" ", "\n");
                        parkingTimeTv.setText(entryTime);
                    }
                } else {
                    Toaster.toast("查询失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.wxPaySuccess) {
            PaySourceType.getType(mActivity);
        } else if (id == NotificationCenter.xingyunPaySuccess) {
            PaySourceType.getType(mActivity);
        } else if (id == NotificationCenter.aliPaySuccess){
            PaySourceType.getType(mActivity);
        }
    }

    /**
     * The query runs again every time the activity comes back to the foreground, so the fee and
     * order number shown follow the server.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFee();
    }


}
