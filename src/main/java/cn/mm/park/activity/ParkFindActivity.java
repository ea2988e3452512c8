/*
 * Looks up a parked car, either by plate or by parking space number, and opens ParkInfoActivity
 * for the result. The plate field starts with CAR_NO from prefs, which the car screens store. Both
 * buttons share one click handler that drops rapid repeats. Each search shows a loading view and
 * dismisses it in every callback. On a JSON reply it stores the car's plate as CAR_NO, then opens
 * the info page with the reply's poiId.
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
import cn.mm.park.invokeitem.GetCarportBySpace;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找停车场信息页面
 */
public class ParkFindActivity extends BaseActivity implements View.OnClickListener {

    private EditText carNoEt;
    private EditText parkNoEt;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.activity_find_park);

        initView();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("停车场");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ParkFindActivity.this.onBackPressed();
            }
        });
    }

    private void initView() {
        ViewFinder finder = new ViewFinder(mActivity);
        carNoEt = (EditText) finder.find(R.id.et_car_no);
        String carNo = Prefs.with(mActivity).read("CAR_NO");
        // The pref is absent until some screen stores a plate, so a missing value becomes an empty
        // field.
        carNoEt.setText(Strings.nullToEmpty(carNo));
        finder.find(R.id.btn_find_by_car_no).setOnClickListener(this);

        parkNoEt = (EditText) finder.find(R.id.et_park_no);
        finder.find(R.id.btn_find_by_park_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This one guard covers both buttons, so a quick tap on the second button right after the
        // first is dropped too.
        if (CommonUtils.isFastDoubleClick()) return;

        if (v.getId() == R.id.btn_find_by_car_no) {
            String carNo = carNoEt.getEditableText().toString();
            // An empty plate stops here with a toast, before any request or loading view.
            if (carNo == null || Strings.isNullOrEmpty(carNo)) {
                Toaster.toast("请输入车牌号");
                return;
            }
            findByCarNo(carNo);
        }
        else if (v.getId() == R.id.btn_find_by_park_no) {
            // The same check for the space number field.
            if (parkNoEt.getText() == null || Strings.isNullOrEmpty(parkNoEt.getText().toString())) {
                Toaster.toast("请输入车位号");
                return;
            }
            findByParkNo(parkNoEt.getText().toString());
        }
    }

    private void findByCarNo(final String carNo) {
        LoadViewUtils.show(mActivity, R.string.com_taobao_nb_sdk_loading_progress_message);

        GetCarportByCarNo getCarportByCarNo = new GetCarportByCarNo(carNo);
        HttpEngine.park(mActivity, getCarportByCarNo, new JsonBossCallback<String>() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();

                // An empty body counts as a failed query.
                if (!Strings.isNullOrEmpty(s)) {
                    // A non-JSON body is taken as a message from the server and shown verbatim in
                    // a toast.
                    if (!JsonUtility.isJson(s)) {
                        Toaster.toast(s);
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // optString gives an empty string when poiId is absent, and that empty id
                        // is still passed on.
                        String poiId = jsonObject.optString("poiId");
                        // The typed plate becomes CAR_NO only after the server answers with JSON,
                        // so a failed lookup leaves the stored plate alone.
                        Prefs.with(mActivity).write("CAR_NO", carNo);
                        Intent intent = new Intent(mActivity, ParkInfoActivity.class);
                        // The extra key is spelled FORM_FIND_CAR, and the info page must read the
                        // same spelling.
                        intent.putExtra("FORM_FIND_CAR", true);
                        intent.putExtra("POI_ID", poiId);
                        startActivity(intent);
                    }
                    catch (JSONException e) {
                        // Malformed JSON is only logged: the loading view is already gone, and no
                        // toast or page follows.
                        e.printStackTrace();
                    }
                }
                else {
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

    private void findByParkNo(String parkNo) {
        // An empty loading message here, unlike the string resource used for plate searches.
        LoadViewUtils.show(mActivity, "");
        GetCarportBySpace getCarportBySpace = new GetCarportBySpace(parkNo);
        HttpEngine.park(mActivity, getCarportBySpace, new JsonBossCallback<String>() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                if (!Strings.isNullOrEmpty(s)) {
                    if (!JsonUtility.isJson(s)) {
                        Toaster.toast(s);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // This reply uses the lowercase key carcode, unlike the carCode key
                        // MyCarActivity reads.
                        String carCode = jsonObject.optString("carcode");
                        String poiId = jsonObject.optString("poiId");
                        // optString turns a JSON null into the text "null", so that string counts
                        // as missing, just like an absent key.
                        if (Strings.isNullOrEmpty(carCode) || "null".equals(carCode)) {
                            Toaster.toast("查询失败");
                        }
                        else {
                            // ParkInfoActivity shows the fee of CAR_NO: the car found here.
                            Prefs.with(mActivity).write("CAR_NO", carCode);
                            Intent intent = new Intent(mActivity, ParkInfoActivity.class);
                            intent.putExtra("FORM_FIND_CAR", true);
                            intent.putExtra("POI_ID", poiId);
                            startActivity(intent);
                        }
                    }
                    catch (JSONException e) {
                        // As in the plate search, a parse failure is only logged and the user sees
                        // nothing further.
                        e.printStackTrace();
                    }
                }
                else {
                    Toaster.toast("查询失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Dismissed after super.onError, the same order as the plate search.
                LoadViewUtils.dismiss();
                Toaster.toast(R.string.network_disable);
            }
        });
    }
}
