/*
 * A dialog that collects a recipient name, phone and street address, prefilling the fields from
 * preferences saved on the last successful confirm. The cancel button only dismisses. The ok
 * button checks that each field is non-empty, writes all three values back under the same keys it
 * reads, and dismisses. It then calls the registered listener, which can read the values through
 * the getters.
 */
package cn.mm.ecommerce.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import mm.cn.ecommerce.R;

public class PointsUserInfoDialog extends Dialog {

    private OnOkListener onOkListener;

    private EditText nameEt;
    private EditText phoneEt;
    private EditText addressEt;

    public interface OnOkListener{
        void onOk(PointsUserInfoDialog dialog);
    }

    public void setOnOkListener(OnOkListener onOkListener){
        this.onOkListener = onOkListener;
    }

    public PointsUserInfoDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.AddressPicker_Animation_Popup);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Window features must be requested before setContentView, so this block runs first.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(R.layout.dialog_points_user_info);

        nameEt = (EditText) findViewById(R.id.et_name);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        addressEt = (EditText) findViewById(R.id.et_address);

        // The empty-string default leaves a field blank when nothing has been saved yet.
        String name = Prefs.with(getContext()).read("POINTS_USER_INFO_NAME", "");
        String phone = Prefs.with(getContext()).read("POINTS_USER_INFO_PHONE", "");
        String address = Prefs.with(getContext()).read("POINTS_USER_INFO_ADDRESS", "");

        nameEt.setText(name);
        phoneEt.setText(phone);
        addressEt.setText(address);


        TextView cancelTv = (TextView) findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView okTv = (TextView) findViewById(R.id.tv_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getName())) {
                    Toaster.toast("请输入收货人姓名");
                    return;
                }
                if (TextUtils.isEmpty(getPhone())) {
                    Toaster.toast("请输入收货人电话");
                    return;
                }
                // The raw field is checked instead of getAddress, because getAddress always
                // prepends a fixed region and so would never be empty.
                if (TextUtils.isEmpty(addressEt.getText().toString())) {
                    Toaster.toast("请输入收货人详细地址");
                    return;
                }
                Prefs.with(getContext()).write("POINTS_USER_INFO_NAME", nameEt.getText().toString());
                Prefs.with(getContext()).write("POINTS_USER_INFO_PHONE", phoneEt.getText().toString());
                Prefs.with(getContext()).write("POINTS_USER_INFO_ADDRESS", addressEt.getText().toString());
                // The listener runs after dismiss; the EditTexts keep their text, so getName,
                // getPhone and getAddress still return the entered values.
                dismiss();
                if(onOkListener != null){
                    onOkListener.onOk(PointsUserInfoDialog.this);
                }
            }
        });
    }

    public String getName(){
        return nameEt.getText().toString();
    }

    public String getPhone(){
        return phoneEt.getText().toString();
    }

    /**
     * Puts a fixed comma-separated city and district prefix before the typed detail, so typing
     * "Road 1" yields "上海市,浦东新区,Road 1".
     */
    public String getAddress(){
        return "上海市,浦东新区," + addressEt.getText().toString();
    }
}
