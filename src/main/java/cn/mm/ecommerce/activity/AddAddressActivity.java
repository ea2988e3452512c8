/*
 * Collects a new delivery address and posts it to the server. On creation the screen builds the
 * navigation bar, wires the views and requests the province dictionary. The response, or an empty
 * string on error, seeds an AddressInitTask whose pick listener fills the province, city and
 * county fields and the district label. Tapping the save item runs save(), which checks the fields
 * in a fixed order, stops at the first missing or invalid one with a toast, and otherwise sends an
 * AddAddress request. A zero response code returns RESULT_OK, which AddressManagementActivity uses
 * to reload its list.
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
import cn.mm.ecommerce.requestItem.AddAddress;
import cn.mm.ecommerce.requestItem.SyncDictProvinceInvokeItem;
import cn.mm.ecommerce.tools.AddressInitTask;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.external.widget.SmoothCheckBox;
import cn.mm.external.widget.picker.AddressPicker;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.lzy.okgo.callback.StringCallback;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class AddAddressActivity extends BaseActivity {

    private NavigationBar mNavigationBar;
    private Activity mActivity;
    private RelativeLayout districtRl;
    private TextView districtTv;
    /**
     * Stays null until the province request's callback runs, so tapping the district row before
     * then does nothing.
     */
    private AddressInitTask addressInitTask;
    /**
     * These three are set only by the picker listener, and save() will not proceed while any of
     * them is null.
     */
    private AddressPicker.Province mProvince;
    private AddressPicker.City mCity;
    private AddressPicker.County mCounty;
    private EditText streetEt, userNameEt, mobileEt;
    /**
     * Its checked state becomes the address's default flag in save(): 1 when checked, 0 otherwise.
     */
    private SmoothCheckBox scb;

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setHaveToolbar(false);
        setContentView(R.layout.layout_add_address_activity);
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mNavigationBar.setDisplayBackButton(true)
                .setBackButtonImageResource(R.drawable.back_selector)
                .setOnBackButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }).setTitle("添加地址").addItem(0, "保存", null)
                .setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int id) {
                        save();
                    }
                });
        initView();
        // Runs after initView() so that districtTv and the district row exist before any pick can
        // update them.
        syncDictProvince();
    }

    private void syncDictProvince() {
        // Sends the stored "addressVersion", or "0.0" when none is saved; the returned string is
        // passed unchanged to the picker task.
        SyncDictProvinceInvokeItem item = new SyncDictProvinceInvokeItem(Prefs.with(mActivity).read("addressVersion", "0.0"));
        HttpEngine.invoke(mActivity, item, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                initAddressPicker(s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed request still builds the picker, with an empty JSON string, so the
                // district row becomes usable either way.
                initAddressPicker("");
            }
        });
    }

    private void initView() {
        userNameEt = (EditText) findViewById(R.id.et_add_address_user_name);
        mobileEt = (EditText) findViewById(R.id.et_add_address_mobile);
        districtRl = (RelativeLayout) findViewById(R.id.rl_add_address_select_district);
        districtTv = (TextView) findViewById(R.id.tv_add_address_district);
        districtRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard is needed because the task is created only inside the request
                // callback.
                if (addressInitTask != null)
                    addressInitTask.show();
            }
        });

        streetEt = (EditText) findViewById(R.id.et_add_address_street);
        scb = (SmoothCheckBox) findViewById(R.id.scb_add_address);
        scb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the current state rather than setting a fixed one.
                scb.setChecked(!scb.isChecked(), true);
            }
        });
    }

    /**
     * Joins the names with no separator and uses an empty string for any null level, so province
     * "A", no city and county "C" show as "AC".
     */
    private void updateDistrictTextView(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
        String provinceStr = "";
        String cityStr = "";
        String countyStr = "";

        if (province != null) {
            provinceStr = province.getAreaName();
        }
        if (city != null) {
            cityStr = city.getAreaName();
        }
        if (county != null) {
            countyStr = county.getAreaName();
        }
        districtTv.setText(provinceStr + cityStr + countyStr);
    }

    private void initAddressPicker(String addressJson) {

        // Each call builds a new task and replaces the previous reference.
        addressInitTask = new AddressInitTask(mActivity);
        addressInitTask.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
                updateDistrictTextView(province, city, county);
                mProvince = province;
                mCity = city;
                mCounty = county;
            }
        });
        // Passes three area names and, as the fourth argument, the dictionary JSON from the
        // request.
        addressInitTask.execute(new String[]{"上海市", "市辖区", "黄浦区", addressJson});
    }

    /**
     * Checks province, city, county, street, name, then mobile. The first failure shows its toast
     * and returns before any request is sent, so a user missing both street and name sees only the
     * street prompt.
     */
    private void save() {

        AddressInfo addressInfo = new AddressInfo();

        if (mProvince != null) {
            addressInfo.setProvince(mProvince.getAreaId());
            addressInfo.setProvinceName(mProvince.getAreaName());
        } else {
            Toaster.toast("请选择地址");
            return;
        }

        if (mCity != null) {
            addressInfo.setCity(mCity.getAreaId());
            addressInfo.setCityName(mCity.getAreaName());
        } else {
            Toaster.toast("请选择地址");
            return;
        }

        if (mCounty != null) {
            addressInfo.setRegion(mCounty.getAreaId());
            addressInfo.setRegionName(mCounty.getAreaName());
        } else {
            Toaster.toast("请选择地址");
            return;
        }

        if (streetEt.getText() != null && !TextUtils.isEmpty(streetEt.getText().toString())) {
            addressInfo.setStreet(streetEt.getText().toString());
        } else {
            Toaster.toast("请输入详细地址");
            return;
        }

        if (userNameEt.getText() != null && !TextUtils.isEmpty(userNameEt.getText().toString())) {
            addressInfo.setName(userNameEt.getText().toString());
        } else {
            Toaster.toast("请输入姓名");
            return;
        }

        if (mobileEt.getText() != null && !TextUtils.isEmpty(mobileEt.getText().toString())) {
            // A non-empty number that fails RegExpValidatorUtils.IsTelephone stops the save with a
            // message that differs from the empty-field one.
            if (!RegExpValidatorUtils.IsTelephone(mobileEt.getText().toString())) {
                Toaster.toast("请输入正确的手机号");
                return;
            }
            addressInfo.setMobile(mobileEt.getText().toString());
        } else {
            Toaster.toast("请输入手机号");
            return;
        }

        if (scb.isChecked()) {
            addressInfo.setIsDefault(1);
        } else {
            addressInfo.setIsDefault(0);
        }
        // The customer id is the stored mobile number, sent together with the stored ticket.
        String customer = Prefs.with(mActivity).read("mobileNum");
        String ticket = Prefs.with(mActivity).read("ticket");
        HttpEngine.invoke(this, new AddAddress(customer, ticket, addressInfo), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                // Only code 0 closes the screen; any other code keeps the entered data and shows a
                // failure toast.
                if (myResponse.getCode() == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toaster.toast("保存地址失败");
                }
            }
        });

    }
}
