/*
 * Edits or deletes an existing shipping address that another screen passes in as the serializable
 * "addressInfo" extra. onCreate replaces the framework toolbar with the layout's NavigationBar,
 * which has a back button and a save item. initView then wires up the form and fills it from the
 * address. The district row opens an address picker, and its choice is kept in mProvince, mCity
 * and mCounty until save copies it into the address. save also copies the non-empty text fields
 * and the default flag, then sends a "modify" request; the delete button sends "del". Both
 * requests close the screen with RESULT_OK when the response code is 0 and show a toast otherwise.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.datamodel.AddressInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.EditAddress;
import cn.mm.ecommerce.tools.AddressInitTask;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.widget.SmoothCheckBox;
import cn.mm.external.widget.picker.AddressPicker;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import java.util.ArrayList;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class EditAddressActivity extends BaseActivity {

    private EditText userNameEt;
    private EditText mobileEt;
    private RelativeLayout districtRl;
    private TextView districtTv;
    private EditText streetEt;
    private SmoothCheckBox scb;

    /**
     * 导航栏
     */
    private NavigationBar mNavigationBar;
    private Activity mActivity;

    /**
     * Left empty because onCreate turns the framework toolbar off with setHaveToolbar(false).
     */
    @Override
    public void initToolbar(Toolbar tb) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setHaveToolbar(false);
        setContentView(R.layout.layout_edit_address_activity);
        mNavigationBar = (NavigationBar) findViewById(R.id.edit_address_navigation_bar);
        mNavigationBar.setDisplayBackButton(true).setBackButtonImageResource(R.drawable.back_selector).setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }).setTitle("编辑地址").addItem(0,
                "保存", null).setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int id) {
                save();
            }
        });
        // This must be read before initView, which fills the form from it and stops early when it
        // is null.
        mAddressInfo = (AddressInfo) getIntent().getSerializableExtra("addressInfo");
        initView();
    }

    /**
     * The picker's last choice stays null until the user picks, so save only overwrites the area
     * parts that were actually chosen.
     */
    private AddressPicker.Province mProvince;
    private AddressPicker.City mCity;
    private AddressPicker.County mCounty;
    private AddressInfo mAddressInfo;

    private void initView() {
        userNameEt = (EditText) findViewById(R.id.et_edit_address_user_name);
        mobileEt = (EditText) findViewById(R.id.et_edit_address_mobile);
        districtRl = (RelativeLayout) findViewById(R.id.rl_edit_address_select_district);
        districtTv = (TextView) findViewById(R.id.tv_edit_address_district);
        districtRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initAddressPicker();
            }
        });
        streetEt = (EditText) findViewById(R.id.et_edit_address_street);
        scb = (SmoothCheckBox) findViewById(R.id.scb_edit_address);
        scb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reverses the current check state.
                scb.setChecked(!scb.isChecked(), true);
            }
        });
        // With no address, the form stays blank, the delete button gets no listener, and save does
        // nothing.
        if (mAddressInfo == null) return;
        userNameEt.setText(mAddressInfo.getName());
        mobileEt.setText(mAddressInfo.getMobile());
        // The area names are joined with no separator, for example 上海市 + 上海市 + 黄浦区 shows as
        // 上海市上海市黄浦区.
        districtTv.setText(mAddressInfo.getProvinceName()+mAddressInfo.getCityName()+mAddressInfo.getRegionName());
        streetEt.setText(mAddressInfo.getStreet());
        // When the address is already the default (1), the box is checked and disabled, so it
        // cannot be unset here; any other value leaves it unchecked and enabled.
        if (mAddressInfo.getIsDefault() == 1) {
            scb.setChecked(true, false);
            scb.setEnabled(false);
        } else {
            scb.setChecked(false, false);
            scb.setEnabled(true);
        }

        findViewById(R.id.edit_address_del_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAddress();
            }
        });
    }

    private void deleteAddress() {
        String mobileNum = Prefs.with(mActivity).read("mobileNum");
        String ticket = Prefs.with(mActivity).read("ticket");
        HttpEngine.invoke(this, new EditAddress(mobileNum, ticket, "del",
                mAddressInfo), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse body, Call call, Response response) {
                // Code 0 means success. The caller gets RESULT_OK and no data, the same result
                // that a successful save returns.
                if (body.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toaster.toast("修改地址失败");
                }
            }
        });
    }

    private void updateDistrictTextView(AddressPicker.Province province, AddressPicker.City city,
                                        AddressPicker.County county) {
        // Missing levels become empty text, so a pick with no county shows only the province and
        // city names.
        String provinceStr = province != null ? province.getAreaName() : "";
        String cityStr = city != null ? city.getAreaName() : "";
        String countyStr = county != null ? county.getAreaName() : "";

        districtTv.setText(provinceStr + cityStr + countyStr);
    }

    private void initAddressPicker() {
        // When the background task finishes, the override ignores the loaded list and calls
        // show().
        AddressInitTask task = new AddressInitTask(this) {
            @Override
            protected void onPostExecute(ArrayList<AddressPicker.Province> result) {
                show();
            }
        };
        task.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(AddressPicker.Province province,
                                        AddressPicker.City city,
                                        AddressPicker.County county) {
                updateDistrictTextView(province, city, county);
                mProvince = province;
                mCity = city;
                mCounty = county;
            }
        });
        // The task always starts with the same fixed area names and an empty fourth argument,
        // whatever address is being edited.
        task.execute("上海市", "上海市", "黄浦区", "");
    }

    private void save() {
        if (mAddressInfo == null) return;
        // This is the same object as mAddressInfo, not a copy, so every setter below changes the
        // address that is sent in the request.
        AddressInfo addressInfo = mAddressInfo;
        if (mProvince != null) {
            addressInfo.setProvince(mProvince.getAreaId());
            addressInfo.setProvinceName(mProvince.getAreaName());
        }
        if (mCity != null) {
            addressInfo.setCity(mCity.getAreaId());
            addressInfo.setCityName(mCity.getAreaName());
        }
        if (mCounty != null) {
            addressInfo.setRegion(mCounty.getAreaId());
            addressInfo.setRegionName(mCounty.getAreaName());
        }
        // An empty field keeps its old value, so clearing a field in the form does not erase that
        // part of the address.
        if (streetEt.getText() != null && !TextUtils.isEmpty(streetEt.getText().toString())) {
            addressInfo.setStreet(streetEt.getText().toString());
        }
        if (userNameEt.getText() != null && !TextUtils.isEmpty(userNameEt.getText().toString())) {
            addressInfo.setName(userNameEt.getText().toString());
        }
        if (mobileEt.getText() != null && !TextUtils.isEmpty(mobileEt.getText().toString())) {
            addressInfo.setMobile(mobileEt.getText().toString());
        }
        // The default flag is always rewritten, as 1 when the box is checked and 0 otherwise.
        if (scb.isChecked()) {
            addressInfo.setIsDefault(1);
        } else {
            addressInfo.setIsDefault(0);
        }
        String mobileNum = Prefs.with(mActivity).read("mobileNum");
        String ticket = Prefs.with(mActivity).read("ticket");
        // Sends the changed mAddressInfo with the action "modify", using the same stored mobile
        // number and ticket as the delete request.
        HttpEngine.invoke(this, new EditAddress(mobileNum, ticket, "modify",
                mAddressInfo), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse body, Call call, Response response) {
                if (body.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toaster.toast("修改地址失败");
                }
            }
        });
    }
}
