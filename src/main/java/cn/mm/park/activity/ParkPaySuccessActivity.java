/*
 * Shows a parking record for the CAR_NO car as a read-only page. It runs the same GetParkingFee
 * query with user_code and CAR_NO as ParkInfoActivity and fills the same kinds of views, but
 * differs in a few ways. The query runs only once, from onCreate. The reply is used whenever data
 * is non-null, without checking the server's business result. A zero fee shows "--", and the entry
 * time shows only as hours and minutes. The take-car button is the only one given a listener, and
 * it opens the indoor map at the poiId from the last reply.
 */
package cn.mm.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.park.R;
import cn.mm.park.datamodel.ParkInfo;
import cn.mm.park.invokeitem.GetParkingFee;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import okhttp3.Call;
import okhttp3.Response;

public class ParkPaySuccessActivity extends BaseActivity{
    TextView carNoTv;
    TextView parkNoTv;
    TextView amountTv;
    TextView parkingTimeTv;
    TextView parkingDuringTv;
    Button takeCarBtn;
    Button payBtn;
    ImageView carIv;

    private Activity mActivity;
    private String orderNo;
    private float amount = 0;
    /**
     * Filled from the fee reply and read by the take-car listener. It is null if the user taps
     * before the reply arrives.
     */
    private String poiId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_pay_success);
        mActivity = this;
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

        // Passes the same FORM_FIND_CAR flag and POI_ID extra that ParkInfoActivity's take-car
        // button passes.
        takeCarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, IndoorMapActivity.class);
                intent.putExtra("FORM_FIND_CAR", true);
                intent.putExtra("POI_ID", poiId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getFee() {
        // The loading view is dismissed first in both callbacks, so it closes whether the request
        // succeeds or fails.
        LoadViewUtils.show(mActivity, "");
        String userCode = Prefs.with(mActivity).read("user_code");
        // Uses the CAR_NO value last saved by ParkMainActivity or ParkPayActivity, the same
        // preference ParkInfoActivity reads.
        String carNo = Prefs.with(mActivity).read("CAR_NO");
        GetParkingFee parkingFee = new GetParkingFee(userCode, carNo);
        HttpEngine.park(mActivity, parkingFee, new JsonBossCallback<ParkInfo>() {
            @Override
            public void onSuccess(ParkInfo data, Call call, Response response) {
                LoadViewUtils.dismiss();
                // Unlike ParkInfoActivity, the business result is not consulted: any non-null data
                // is displayed.
                if (data != null) {
                    orderNo = data.getOrderNo();
                    // Converts the server amount to yuan by dividing by 100, so 800 becomes 8.0f.
                    amount = data.getAmount() * 1.0f / 100;
                    poiId = data.getPoiId();
                    // The image is loaded only when an id is present, as a 60dp square converted
                    // to pixels for this screen.
                    if (!TextUtils.isEmpty(data.getImageId())) {
                        int widthPixels = DisplayUtils.dip2px(mActivity, 60);
                        GlideUtils.loadBossImage(mActivity, data.getImageId(), widthPixels, widthPixels, carIv);
                    }
                    // Empty or null car code and location name both fall back to "--".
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
                    // Here a zero fee shows "--" rather than "0.00元". Other values print the
                    // double, so 800 shows "8.0元" and 1250 shows "12.5元".
                    if (data.getAmount() == 0){
                        amountTv.setText("--");
                    }else {
                        amountTv.setText(String.valueOf(data.getAmount() * 1.0 / 100 )  +"元");
                    }
                    // Parking time is in minutes, as ParkInfoActivity reads it: 90 shows "1.5小时"
                    // and 100 shows "1.67小时" with at most two decimals.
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
                        // Only hours and minutes are shown, for example 14:05, with no date.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        parkingTimeTv.setText(simpleDateFormat.format(data.getEntrytime()));
                    }
                } else {
                    Toaster.toast("查询失败");
                }
            }

            // The parent handler runs first, then the loading view closes and a
            // network-unavailable message is toasted.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
            }
        });
    }
}
