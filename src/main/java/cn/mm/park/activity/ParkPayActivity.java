/*
 * Lets the user look up a parked car by plate number and, on a match, go to ParkInfoActivity for
 * its fee. The input is prefilled from the CAR_NO preference. The button sends a GetCarportByCarNo
 * request, and a JSON reply both saves the typed number back as CAR_NO and starts
 * ParkInfoActivity. The order matters: ParkInfoActivity builds its fee query from CAR_NO, so the
 * preference must hold the new number before that screen starts.
 */
package cn.mm.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.park.R;
import cn.mm.park.invokeitem.GetCarportByCarNo;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkPayActivity extends BaseActivity implements View.OnClickListener {
    private Activity mActivity;
    private EditText carNoEt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_park_pay);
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
        carNoEt = (EditText) viewFinder.find(R.id.et_car_no_);
        String carNo = Prefs.with(mActivity).read("CAR_NO");
        // nullToEmpty keeps setText from receiving null when no car number has been stored yet.
        carNoEt.setText(Strings.nullToEmpty(carNo));
        viewFinder.find(R.id.btn_find_by_car_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.btn_find_by_car_no) {
            // The typed text is sent as is, with no trimming or case change, so surrounding spaces
            // become part of the query.
            String carNo = carNoEt.getEditableText().toString();
            if (carNo == null || Strings.isNullOrEmpty(carNo)) {
                Toaster.toast("请输入车牌号");
                return;
            }
            findByCarNo(carNo);
        }
    }



    private void findByCarNo(final String carNo) {
        LoadViewUtils.show(mActivity, R.string.com_taobao_nb_sdk_loading_progress_message);
        GetCarportByCarNo carNoRequest = new GetCarportByCarNo(carNo);
        HttpEngine.park(mActivity, carNoRequest, new JsonBossCallback<String>() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                LoadViewUtils.dismiss();
                // An empty body is a failed lookup. A non-JSON body is taken as a server message
                // and toasted verbatim.
                if (!Strings.isNullOrEmpty(data)) {
                    boolean json = JsonUtility.isJson(data);
                    if (!json) {
                        Toaster.toast(data);
                        return;
                    }
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(data);
                        // optString returns an empty string when the reply has no poiId, so the
                        // intent never carries null here.
                        String poiId = jsonObject.optString("poiId");
                        // Written before startActivity so ParkInfoActivity's getFee, which reads
                        // CAR_NO, queries the car just looked up.
                        Prefs.with(mActivity).write("CAR_NO", carNo);
                        Intent intent = new Intent(mActivity, ParkInfoActivity.class);
                        intent.putExtra("FORM_FIND_CAR", true);
                        intent.putExtra("POI_ID", poiId);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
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

}
