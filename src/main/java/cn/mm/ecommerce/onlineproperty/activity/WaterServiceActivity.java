/*
 * Builds a water delivery order form in onCreate, where initView wires up the views, and keeps the
 * chosen type in serviceType. The two check box listeners write that field; verify and
 * generateOrder read it. A submit click runs verify first and stops at the first bad field.
 * Otherwise it builds a ServiceOrder from the trimmed-to-empty field texts, adds the stored user
 * code, and posts both. Only a success reply that carries an order object closes the form and
 * opens the success screen.
 */
package cn.mm.ecommerce.onlineproperty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.mm.ecommerce.onlineproperty.datamodel.ServiceOrder;
import cn.mm.ecommerce.onlineproperty.datamodel.WaterServiceType;
import cn.mm.ecommerce.onlineproperty.requestItem.WaterServiceInvokeItem;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.config.Project;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.JSONUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Form for a water delivery order. The user picks one of two service types and fills in the
 * company and contact fields. The order is then sent through HttpEngine.center88, and on success
 * this screen closes and ServiceOrderSuccessActivity opens.
 */
public class WaterServiceActivity extends BaseActivity {
    private Activity mActivity;
    private Button submitBtn;
    private EditText companyNameEt;
    private EditText companyAddressEt;
    private EditText contactEt;
    private EditText contactTelEt;
    private EditText contentEt;
    private CheckBox cb1;
    private CheckBox cb2;

    private TextView companyNameTv;
    private TextView companyAddressTv;
    /**
     * 0 means no type is chosen; 1 and 2 match cb1 and cb2.
     */
    private int serviceType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView, because the ViewFinder and the later request and intent all use it
        // as their context.
        mActivity = this;
        setContentView(R.layout.activity_water_service);
        initView();
    }

    private void initView(){
        ViewFinder finder = new ViewFinder(mActivity);
        companyNameTv = (TextView) finder.find(R.id.tv_water_service_company_name);
        companyNameEt = (EditText) finder.find(R.id.et_water_service_company_name);
        companyAddressTv = (TextView) finder.find(R.id.tv_water_service_company_address);
        companyAddressEt = (EditText) finder.find(R.id.et_water_service_company_address);
        // For project type 3 the name and address fields are relabelled, and the name field is
        // pre-filled, so verify passes on it unless the user clears it.
        if (3 == Project.getInstance().getType()) {
            companyNameTv.setText("社区名称");
            companyNameEt.setHint("请填写社区名称");
            companyNameEt.setText("示例社区");
            companyAddressTv.setText("详细地址");
            companyAddressEt.setHint("请填写详细地址");
        }
        contactEt = (EditText) finder.find(R.id.et_water_service_contact);
        contactTelEt = (EditText) finder.find(R.id.et_water_service_contact_tel);
        contentEt = (EditText) finder.find(R.id.et_water_service_content);
        submitBtn = (Button) finder.find(R.id.btn_water_service_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        cb1 = (CheckBox) finder.find(R.id.cb_water_service_1);
        cb2 = (CheckBox) finder.find(R.id.cb_water_service_2);
        // The two boxes act as a single choice: checking one unchecks the other.
        final List<CheckBox> cbs = new ArrayList<>();
        cbs.add(cb1);
        cbs.add(cb2);
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    serviceType = 1;
                    for (CheckBox cb:cbs) {
                        // Unchecking cb2 here fires cb2's listener with false. Because serviceType
                        // is already 1, that listener's serviceType == 2 test fails and the choice
                        // stays 1 instead of dropping to 0.
                        if (cb != cb1) cb.setChecked(false);
                    }
                } else if (serviceType == 1) {
                    // Reached when the user unchecks cb1 directly. With nothing chosen, verify
                    // then blocks the submit.
                    serviceType = 0;
                }
            }
        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    serviceType = 2;
                    for (CheckBox cb:cbs) {
                        // Same as for cb1: serviceType is already 2 when cb1's listener sees
                        // false, so its serviceType == 1 test fails and the choice stays 2.
                        if (cb != cb2) cb.setChecked(false);
                    }
                } else if (serviceType == 2) {
                    serviceType = 0;
                }
            }
        });
    }

    /**
     * Only called after verify passes, so serviceType is 1 or 2 and the name, address, contact and
     * phone fields are not empty. The id and carNo are not set here.
     */
    private ServiceOrder generateOrder(){
        ServiceOrder order = new ServiceOrder();
        order.setServiceType(serviceType);
        order.setCompanyName(getText(companyNameEt));
        order.setCompanyAddr(getText(companyAddressEt));
        order.setContact(getText(contactEt));
        order.setContactTel(getText(contactTelEt));
        order.setContent(getText(contentEt));
        return order;
    }

    /**
     * Returns "" instead of null when there is no text. Text of only spaces is returned as is,
     * because TextUtils.isEmpty checks only the length.
     */
    private String getText(EditText editText){
        if (editText.getText()!=null&&!TextUtils.isEmpty(editText.getText().toString())) {
            return editText.getText().toString();
        }
        return "";
    }

    /**
     * Checks fields in screen order and stops at the first failure, showing one toast for it.
     */
    private boolean verify(){
        if (serviceType == 0) {
            Toaster.toast("请选择服务类型");
            return false;
        }
        if (TextUtils.isEmpty(getText(companyNameEt))) {
            Toaster.toast("请填写公司名称");
            return false;
        }
        if (TextUtils.isEmpty(getText(companyAddressEt))) {
            Toaster.toast("请填写公司地址");
            return false;
        }
        if (TextUtils.isEmpty(getText(contactEt))) {
            Toaster.toast("请填写联系人");
            return false;
        }
        String str = getText(contactTelEt);
        if (TextUtils.isEmpty(str)) {
            Toaster.toast("请填写联系电话");
            return false;
        }
        // The format check runs only once the field is known to be non-empty.
        if (!RegExpValidatorUtils.IsTelephone(str)){
            Toaster.toast("请填写正确的手机号");
            return false;
        }
        return true;
    }

    private void submit(){
        if (!verify()) return;
        final ServiceOrder order = generateOrder();
        // With no user code stored, an empty code is sent.
        String userCode = Prefs.with(mActivity).read("user_code","");
        WaterServiceInvokeItem item = new WaterServiceInvokeItem(userCode,order);
        HttpEngine.center88(mActivity, item, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Only reCode CENTEREE200 with a "context" object moves on; any other reply leaves
                // the form open.
                String reCode = JSONUtils.getString(s, "reCode", "");
                if(reCode.equals("CENTEREE200")){
                    // A missing or non-object "context" gives null, and then the reply is ignored.
                    JSONObject jsonObject = JSONUtils.getJSONObject(s,"context",null);
                    if (jsonObject != null) {
                        ServiceOrder serviceOrder = Convert.fromJson(jsonObject.toString(),ServiceOrder.class);
                        // nullToEmpty turns a missing id into "", so the order passed on never has
                        // a null id.
                        order.setId(Strings.nullToEmpty(serviceOrder.getId()));
                        Intent intent = new Intent(mActivity,ServiceOrderSuccessActivity.class);
                        // serviceType passed verify, so this is 1 or 2 and the name is never
                        // empty. For example, type 1 gives "桶装水".
                        intent.putExtra("serviceTypeName", WaterServiceType.getTypeName(order.getServiceType()));
                        // ServiceOrder is Parcelable, which is what lets the whole order travel in
                        // the intent.
                        intent.putExtra("serviceOrder",order);
                        // Finishing first removes the form from the back stack, so going back from
                        // the success screen does not reopen it; the new activity still starts.
                        finish();
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // The cast assumes the base activity supplies a CommonToolbar; any other toolbar type
        // would throw a ClassCastException here.
        CommonToolbar commonToolbar =(CommonToolbar)toolbar;
        commonToolbar.setTitle("送水服务");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
