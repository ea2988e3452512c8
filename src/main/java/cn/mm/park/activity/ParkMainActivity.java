/*
 * Landing menu for the parking feature: four tappable areas either start screens directly or, for
 * the park entry, first query the user's registered cars. getMyCar needs a login ticket in Prefs.
 * It then calls the server and branches on the result code: one code opens car registration, and
 * another stores the first car's number under CAR_NO and opens the indoor map. Screens that run
 * later, such as ParkInfoActivity, read that stored CAR_NO to build their own queries.
 */
package cn.mm.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.mm.external.http.BossResponse;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.park.R;
import cn.mm.park.invokeitem.MyCar;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkMainActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_park_main);
        initView();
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
        // Every area uses this activity as its listener, and onClick tells them apart by view id.
        viewFinder.find(R.id.ll_park).setOnClickListener(this);
        viewFinder.find(R.id.ll_find_car).setOnClickListener(this);
        viewFinder.find(R.id.ll_park_pay).setOnClickListener(this);
        viewFinder.find(R.id.ll_book_park).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tap arriving too soon after the previous one is ignored for all four areas.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.ll_park) {
            getMyCar();
        } else if (view.getId() == R.id.ll_find_car) {
            Intent intent = new Intent(mActivity, ParkFindActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_park_pay) {
            Intent intent = new Intent(mActivity, ParkPayActivity.class);
            startActivity(intent);

        } else if (view.getId() == R.id.ll_book_park) {

            Intent intent = new Intent(mActivity, BookParkListActivity.class);
            startActivity(intent);
        }
    }

    private void getMyCar() {
        // A missing or empty ticket is taken to mean the user is not logged in, so no request is
        // sent.
        String ticket = Prefs.with(mActivity).read("ticket");
        if (Strings.isNullOrEmpty(ticket)){
            Toaster.toast("您还没有登录，请登录");
            return;
        }
        // Shows the loading view only if one is not already visible, avoiding a second one on top
        // of an open one.
        if (!LoadViewUtils.isShowing()){
            LoadViewUtils.show(mActivity, "");
        }
        String userCode = Prefs.with(mActivity).read("user_code");
        final MyCar myCar = new MyCar(userCode);
        HttpEngine.boss(mActivity, myCar, new JsonBossCallback<String>() {

            @Override
            public void onSuccess(String data, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = getBossResponse();
                if (bossResponse != null){
                    // The result code is compared ignoring case. This code sends the user to
                    // register a car.
                    if ("CARDATA108".equalsIgnoreCase(bossResponse.getReCode())) {
                        Intent intent = new Intent(mActivity, CarRegisterActivity.class);
                        startActivity(intent);
                    } else if ("CARDATA104".equalsIgnoreCase(bossResponse.getReCode())){
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray carsArray = jsonObject.optJSONArray("cars");
                            // An empty cars array makes getJSONObject(0) throw a JSONException. It
                            // is caught below, CAR_NO keeps its old value, and the map still
                            // opens.
                            JSONObject carObject = carsArray.getJSONObject(0);
                            String carNo = carObject.optString("carCode");
                            Prefs.with(mActivity).write("CAR_NO", carNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // FROM_PARK tells the map screen it was opened from this menu rather than
                        // from a find-car flow.
                        Intent intent = new Intent(mActivity, IndoorMapActivity.class);
                        intent.putExtra("FROM_PARK", true);
                        startActivity(intent);
                    }
                }else {
                    Toaster.toast("查询失败");
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
                super.onError(call, response, e);
            }
        });
    }
}
