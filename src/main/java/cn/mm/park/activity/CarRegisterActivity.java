/*
 * Registers a licence plate and an optional car photo for the signed-in user. Picking a photo
 * comes back through onActivityResult, which compresses it, shows it in carIv and uploads it. A
 * finished upload stores the returned image id in carImageId. Tapping the toolbar's right text
 * sends the user code, the plate and that id in one request. On the success code it saves the
 * plate as CAR_NO and opens the indoor map. initView uses commonToolbar, so initToolbar must have
 * run before it.
 */
package cn.mm.park.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.hkairport.map.IndoorMapActivity;
import cn.mm.lib.DensityUtils;
import cn.mm.park.R;
import cn.mm.park.invokeitem.RegisterCar;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 车辆登记页面
 */
public class CarRegisterActivity extends BaseActivity {
    EditText editText;
    CircleImageView carIv;
    /**
     * Plate read from the field at submit time; the success callback stores this field, so it
     * always holds the value that was sent.
     */
    private String carCode;
    private Activity mActivity;

    private CommonToolbar commonToolbar;

    /**
     * Used both to start the selector and to recognise its result; results with any other request
     * code are ignored.
     */
    private final int REQUEST_CODE_IMAGE = 1000;
    /**
     * Image id from the last successful upload. It stays empty until an upload succeeds and is
     * reset to empty when one fails; registration sends it as is.
     */
    private String carImageId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and callbacks below can use the activity as their
        // context.
        mActivity = this;
        setContentView(R.layout.activity_car_regist);
        // Runs after setContentView because every findViewById in initView needs the inflated
        // layout.
        initView();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("车辆登记信息");
        commonToolbar.setRightText("完成");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CarRegisterActivity.this.onBackPressed();
            }
        });
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.car_regist_id_edit);
        // Moves the cursor past any text the layout preset, so typing appends; this local carCode
        // is not the field used for submitting.
        String carCode = editText.getText().toString();
        editText.setSelection(carCode.length());
        carIv = (CircleImageView) findViewById(R.id.iv_car);

        findViewById(R.id.rl_take_car_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that CommonUtils.isFastDoubleClick() reports as a rapid repeat returns
                // here, so the selector opens once.
                if (CommonUtils.isFastDoubleClick()) return;

                // Single selection with a camera option; the chosen path returns under
                // "select_result" in onActivityResult.
                MultiImageSelector.create()
                    .showCamera(true) // 是否显示相机
                    .single() // 单选模式
                    .start(mActivity, REQUEST_CODE_IMAGE);
            }
        });

        commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) return;

                // Read at tap time rather than on each edit, so the plate sent and the plate
                // stored on success are the same string.
                CarRegisterActivity.this.carCode = editText.getText().toString();

                if (Strings.isNullOrEmpty(CarRegisterActivity.this.carCode)) {
                    Toaster.toast("请输入车牌号");
                    return;
                }

                String userCode = Prefs.with(mActivity).read("user_code");

                // carImageId holds whatever the last finished upload left, so a tap before an
                // upload completes sends the earlier id, or an empty one at first.
                RegisterCar registerCar = new RegisterCar(userCode, CarRegisterActivity.this.carCode, carImageId);
                HttpEngine.park(mActivity, registerCar, new JsonBossCallback<String>() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Only reCode CARDATA102, compared ignoring case, counts as success; any
                        // other code shows the failure toast and stores nothing.
                        if ("CARDATA102".equalsIgnoreCase(getBossResponse().getReCode())) {
                            Toaster.toast("车牌号登记成功");
                            // ParkFindActivity pre-fills its plate field from CAR_NO.
                            Prefs.with(mActivity).write("CAR_NO", CarRegisterActivity.this.carCode);
                            Intent intent = new Intent(mActivity, IndoorMapActivity.class);
                            intent.putExtra("FROM_PARK", true);
                            startActivity(intent);
                        }
                        else {
                            Toaster.toast("车牌号登记失败");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toaster.toast(R.string.network_disable);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks must pass; a cancelled selector returns something other than RESULT_OK and
        // leaves the preview and id unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMAGE) {
            List<String> path = data.getStringArrayListExtra("select_result");
            // An empty selection does nothing; only the first path is used because the selector
            // runs in single mode.
            if (!ObjectUtils.isEmpty(path) && path.size() > 0) {
                String imagePath = path.get(0);
                // The limits are 70% of the screen size; on a 1080×1920 screen that is 756×1344
                // px.
                Compressor compressor = new Compressor.Builder(this)
                    .setMaxWidth(DensityUtils.getScreenWidth(this) * 0.7f)
                    .setMaxHeight(DensityUtils.getScreenHeight(this) * 0.7f)
                    .build();

                // The source file is compressed twice, once to a bitmap for the preview and once
                // to a file for the upload.
                carIv.setImageBitmap(compressor.compressToBitmap(new File(imagePath)));
                uploadImageFile(compressor.compressToFile(new File(imagePath)));
            }
        }
    }

    private void uploadImageFile(File file) {
        // The loading view is dismissed in both callbacks below.
        LoadViewUtils.show(mActivity, "");
        List<File> files = new ArrayList<>();
        files.add(file);
        HttpEngine.uploadBossImage(this, files, new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LoadViewUtils.dismiss();
                BossResponse bossResponse = Convert.fromJson(s, BossResponse.class);
                if (bossResponse.isSuccess()) {
                    // The upload reply's context is kept as the image id that the registration
                    // request sends.
                    carImageId = bossResponse.getContext();
                }
                else {
                    // On failure the preview returns to the default picture and the id is cleared,
                    // so the next registration sends no image.
                    carIv.setImageResource(R.drawable.icon_default_car);
                    carImageId = "";
                    Toaster.toast("上传失败，请重新选着图片");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
                carIv.setImageResource(R.drawable.icon_default_car);
                carImageId = "";
                Toaster.toast(R.string.network_disable);
            }
        });
    }
}
