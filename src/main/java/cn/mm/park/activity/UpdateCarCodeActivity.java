/*
 * Lets the user type a plate number and hands it back to the screen that started this one.
 * onCreate inflates the layout and shows any incoming "carCode" extra as the edit field's hint.
 * The toolbar's confirm action reads the field and rejects empty input with a toast. Otherwise it
 * returns the text under the same "carCode" key with RESULT_OK and finishes.
 */
package cn.mm.park.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.park.R;
import cn.mm.utils.Toaster;

public class UpdateCarCodeActivity extends BaseActivity {

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_car_code);
        mEditText = (EditText) findViewById(R.id.car_id_edit_view);

        String carCode = getIntent().getStringExtra("carCode");
        if (!TextUtils.isEmpty(carCode)){
            // The old code is set as a hint, not as text. If the user confirms without typing, the
            // field is still empty, so the toast fires instead of the old code coming back.
            mEditText.setHint(carCode);
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setBackgroundColor(Color.parseColor("#F3F2F1"));
        commonToolbar.setTitle("车牌号");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path sets no result, unlike the confirm action below.
                onBackPressed();
            }
        });
        commonToolbar.setRightText("确认");
        commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken as typed. Whitespace-only input passes the check, because
                // TextUtils.isEmpty tests only for null or zero length.
                String carCode = mEditText.getText().toString();
                if (TextUtils.isEmpty(carCode)){
                    Toaster.toast("请输入车牌号");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("carCode", carCode);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
