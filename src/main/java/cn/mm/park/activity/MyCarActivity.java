/*
 * Shows and edits the signed-in user's car, meaning its plate and photo. onCreate loads the car
 * from the server, and the reply either sends the user to CarRegisterActivity or fills carCode,
 * confirmedCarCode and carImageId. A plate edit goes through UpdateCarCodeActivity and a new photo
 * goes through an upload. Both end in updateMyCarInfo, which sends the current plate and image id
 * together. carCode holds the value being sent, confirmedCarCode holds the last value the server
 * accepted, and a failure copies the latter back over the former.
 */
package cn.mm.park.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.lib.DensityUtils;
import cn.mm.park.R;
import cn.mm.park.invokeitem.MyCar;
import cn.mm.park.invokeitem.RegisterCar;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的爱车
 */
public class MyCarActivity extends BaseActivity implements View.OnClickListener {

    private TextView carIdTextView;
    private ImageView carImageView;

    /**
     * Request code for the image selector; the plate editor uses 123 instead.
     */
    private final int REQUEST_CODE_IMAGE = 1000;
    /**
     * Image id sent with every update; it comes from the loaded car or from the last successful
     * upload.
     */
    private String carImageId = "";
    /**
     * Plate as currently intended, possibly not yet accepted by the server; it is also passed to
     * the edit page.
     */
    private String carCode = "";
    /**
     * Example: confirmed "A1", the edit page returns "B2", and the server rejects it. carCode
     * reverts to "A1", and the text view, which only changes on success, still shows "A1".
     */
    private String confirmedCarCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_car_activity);
        carIdTextView = (TextView) findViewById(R.id.car_id_view);
        carImageView = (ImageView) findViewById(R.id.iv_car);
        carImageView.setOnClickListener(this);
        findViewById(R.id.car_id_layout).setOnClickListener(this);
        // The first load happens once, in onCreate; later changes update the fields locally after
        // each server reply.
        getMyCar();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setBackgroundColor(Color.parseColor("#F3F2F1"));
        commonToolbar.setTitle("我的爱车");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyCarActivity.this.onBackPressed();
            }
        });
    }

    private void getMyCar() {
        // Without a ticket in prefs the user is treated as signed out: only a toast appears, with
        // no request and no loading view.
        if (Strings.isNullOrEmpty(Prefs.with(this).read("ticket"))) {
            Toaster.toast("您还没有登录，请登录");
            return;
        }

        // Avoids opening a second loading view on top of one already showing.
        if (!LoadViewUtils.isShowing()) {
            LoadViewUtils.show(this, "");
        }

        final MyCar myCar = new MyCar(Prefs.with(this).read("user_code"));
        HttpEngine.boss(this, myCar, new JsonBossCallback<String>() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = getBossResponse();
                // A null response shows "查询失败"; a non-null one with a code other than the two
                // below only dismisses the loading view.
                if (bossResponse != null) {
                    if ("CARDATA108".equalsIgnoreCase(bossResponse.getReCode())) {
                        // CARDATA108 leads to the registration page; this activity stays
                        // underneath it.
                        Intent intent = new Intent(MyCarActivity.this, CarRegisterActivity.class);
                        startActivity(intent);
                    }
                    else if ("CARDATA104".equalsIgnoreCase(bossResponse.getReCode())) {

                        JSONObject parse = JsonUtility.parseJsonObject(s);
                        // Only the first entry of cars is read, and further cars are not shown.
                        JSONArray cars = parse.optJSONArray("cars");
                        JSONObject jsonObject = cars.optJSONObject(0);
                        carCode = jsonObject.optString("carCode");
                        // The loaded plate becomes the confirmed baseline that later failed
                        // updates return to.
                        confirmedCarCode = carCode;
                        carImageId = jsonObject.optString("imageId");

                        // Keeps CAR_NO in step with the server so ParkFindActivity pre-fills this
                        // plate.
                        Prefs.with(MyCarActivity.this).write("CAR_NO", carCode);
                        carIdTextView.setText(carCode + "");
                        // Without an image id the layout's own picture stays in place.
                        if (TextUtils.isEmpty(carImageId)) {
                            return;
                        }

                        // The image is requested at 40 dp square, converted to pixels for this
                        // screen.
                        int dip2px = DisplayUtils.dip2px(MyCarActivity.this, 40.0f);
                        GlideUtils.loadBossImage(MyCarActivity.this, carImageId, dip2px, dip2px, carImageView, R.drawable.king88_logo);
                    }
                }
                else {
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

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.iv_car) {
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            MultiImageSelector.create()
                .showCamera(true) // 是否显示相机
                .single() // 单选模式
                .start(this, REQUEST_CODE_IMAGE);
        }
        else if (viewId == R.id.car_id_layout) {
            // 进入修改车牌号码界面
            Intent intent = new Intent(this, UpdateCarCodeActivity.class);
            // The edit page starts from the current carCode; its result comes back under request
            // code 123.
            intent.putExtra("carCode", carCode);
            startActivityForResult(intent, 123);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results of either request change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_IMAGE) {
                List<String> path = data.getStringArrayListExtra("select_result");
                if (!ObjectUtils.isEmpty(path) && path.size() > 0) {
                    String imagePath = path.get(0);
                    Compressor compressor = new Compressor.Builder(this)
                        .setMaxWidth(DensityUtils.getScreenWidth(this) * 0.7f)
                        .setMaxHeight(DensityUtils.getScreenHeight(this) * 0.7f)
                        .build();

                    // As on the registration page, the file is compressed to at most 70% of the
                    // screen size, once for the preview and once for the upload.
                    carImageView.setImageBitmap(compressor.compressToBitmap(new File(imagePath)));
                    uploadImageFile(compressor.compressToFile(new File(imagePath)));
                }
            }
            else if (requestCode == 123) {
                // carCode takes the edited plate before the server accepts it; updateMyCarInfo
                // restores confirmedCarCode if the server does not accept it.
                carCode = data.getStringExtra("carCode");
                updateMyCarInfo();
            }
        }
    }

    private void uploadImageFile(File file) {
        LoadViewUtils.show(this, "上传中");
        List<File> files = new ArrayList<>();
        files.add(file);
        HttpEngine.uploadBossImage(this, files, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromJson(s, BossResponse.class);
                if (bossResponse.isSuccess()) {
                    carImageId = bossResponse.getContext();
                    // The upload alone does not change the car record; the new id is sent at once
                    // together with the current plate.
                    updateMyCarInfo();
                }
                else {
                    // On failure the preview is reset and the id keeps its previous value; nothing
                    // is sent, so the server keeps its previous image.
                    carImageView.setImageResource(R.drawable.icon_default_car);
                    Toaster.toast("上传失败，请重新选着图片");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                // A network failure resets only the preview, and no update request is sent.
                carImageView.setImageResource(R.drawable.icon_default_car);
                Toaster.toast(R.string.network_disable);
            }
        });
    }

    /**
     * Sends carCode and carImageId as one registration request. Plate edits and image uploads both
     * use it, so each one also resends the other's current value. No loading view is shown while
     * it runs.
     */
    private void updateMyCarInfo() {
        String userCode = Prefs.with(this).read("user_code");
        HttpEngine.park(this, new RegisterCar(userCode, carCode, carImageId), new JsonBossCallback<String>() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                if ("CARDATA102".equalsIgnoreCase(getBossResponse().getReCode())) {
                    // The text view and CAR_NO change only here, after the server accepts the
                    // plate with CARDATA102.
                    carIdTextView.setText(carCode + "");
                    Toaster.toast("车牌号登记成功");
                    confirmedCarCode = carCode;
                    Prefs.with(MyCarActivity.this).write("CAR_NO", carCode);
                }
                else {
                    // Rolls carCode back so the next update sends the last accepted plate, not the
                    // rejected one.
                    carCode = confirmedCarCode;
                    Toaster.toast("车牌号登记失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                carCode = confirmedCarCode;
                Toaster.toast(R.string.network_disable);
            }
        });
    }
}
