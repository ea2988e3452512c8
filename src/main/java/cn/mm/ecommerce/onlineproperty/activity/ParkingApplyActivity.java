/*
 * Collects a parking space application form, checks it, posts it to the server, and on success
 * hands the resulting order to the confirmation screen. initView binds the fields, the submit
 * button and two checkboxes that act as a single choice stored in serviceType. submit runs verify,
 * builds a ServiceOrder from the current field text with generateOrder, and sends it with the
 * stored user code through HttpEngine.center88. On the expected response code it copies the
 * server-assigned id into that order, then finishes and starts
 * ParkingApplyServiceOrderSuccessActivity. All field text is read through getText, so none of the
 * values it yields are null.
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

import cn.mm.ecommerce.onlineproperty.datamodel.ParkingApplyServiceType;
import cn.mm.ecommerce.onlineproperty.datamodel.ServiceOrder;
import cn.mm.ecommerce.onlineproperty.requestItem.ParkingApplyInvokeItem;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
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
 * 车位申请界面
 */
public class ParkingApplyActivity extends BaseActivity {
    private Activity mActivity;
    private EditText companyNameEt;
    private EditText companyAddressEt;
    private EditText contactEt;
    private EditText contactTelEt;
    private EditText carNumEt;
    private EditText contentEt;
    private Button submitBtn;
    private CheckBox cb1;
    private CheckBox cb2;
    //服务类型：0 表示未选择，1、2 对应两个选项
    private int serviceType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_parking_apply);
        initView();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("车位申请");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        ViewFinder viewFinder = new ViewFinder(mActivity);

        companyNameEt = (EditText) viewFinder.find(R.id.et_parking_apply_company_name);
        companyAddressEt = (EditText) viewFinder.find(R.id.et_parking_apply_company_address);
        contactEt = (EditText) viewFinder.find(R.id.et_parking_apply_contact);
        contactTelEt = (EditText) viewFinder.find(R.id.et_parking_apply_contact_tel);
        carNumEt = (EditText) viewFinder.find(R.id.et_parking_apply_car_num);
        contentEt = (EditText) viewFinder.find(R.id.et_parking_apply_content);
        submitBtn = (Button) viewFinder.find(R.id.btn_parking_apply_submit);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        cb1 = (CheckBox) viewFinder.find(R.id.cb_parking_apply_1);
        cb2 = (CheckBox) viewFinder.find(R.id.cb_parking_apply_2);
        // Both boxes go in a list so each listener can uncheck every box other than its own. A
        // third option would need a list entry, a new serviceType value and a matching listener.
        final List<CheckBox> cbs = new ArrayList<>();
        cbs.add(cb1);
        cbs.add(cb2);
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                {
                    serviceType = 1;
                    for (CheckBox cb : cbs) {
                        if(cb != cb1)
                            cb.setChecked(false);
                    }
                }else{
                    // This only clears the type if cb1 still owns it. When cb2 is checked it sets
                    // serviceType to 2 before unchecking cb1, so this branch leaves the 2 alone;
                    // unchecking cb1 directly while it is selected resets the type to 0.
                    if(serviceType == 1)
                        serviceType = 0;
                }
            }
        });

        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked)
                {
                    serviceType = 2;
                    for (CheckBox cb : cbs) {
                        if(cb != cb2)
                            cb.setChecked(false);
                    }
                }else{
                    // Checking cb1 sets serviceType to 1 and then unchecks cb2, which fires this
                    // branch with serviceType already 1 rather than 2, so the new choice survives.
                    if(serviceType == 2)
                        serviceType = 0;
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast for it
     * and returning false. The content field is not checked and may be left blank. Text is taken
     * as entered without trimming, so a field holding only spaces passes the emptiness checks.
     */
    private boolean verify()
    {
        if(serviceType == 0)
        {
            Toaster.toast("请选择服务类型");
            return false;
        }

        if(TextUtils.isEmpty(getText(companyNameEt)))
        {
            Toaster.toast("请填写公司名称");
            return false;
        }

        if(TextUtils.isEmpty(getText(companyAddressEt)))
        {
            Toaster.toast("请填写公司地址");
            return false;
        }

        if(TextUtils.isEmpty(getText(contactEt)))
        {
            Toaster.toast("请填写联系人");
            return false;
        }

        // The phone number is checked twice so that an empty field gets its own message before the
        // format check in RegExpValidatorUtils.IsTelephone runs.
        String contactTel = getText(contactTelEt);
        if(TextUtils.isEmpty(contactTel)) {
            Toaster.toast("请填写联系电话");
            return false;
        }
        if(!RegExpValidatorUtils.IsTelephone(contactTel))
        {
            Toaster.toast("请填写正确的手机号");
            return false;
        }

        if(TextUtils.isEmpty(getText(carNumEt)))
        {
            Toaster.toast("请填写车牌号");
            return false;
        }

        return true;
    }

    private void submit()
    {
        if(!verify())
            return;

        // The order is built before the request and kept final so the callback can fill in its id
        // and forward this same object.
        final ServiceOrder order = generateOrder();

        // If no user code has been stored, an empty string is sent.
        String userCode = Prefs.with(mActivity).read("user_code", "");
        ParkingApplyInvokeItem item = new ParkingApplyInvokeItem(userCode, order);
        HttpEngine.center88(mActivity, item, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                String reCode = JSONUtils.getString(body, "reCode", "");
                // Only this reCode with a non-null context leads anywhere. Any other code, or a
                // missing context, leaves the form open and unchanged with no message from this
                // callback.
                if(reCode.equals("CENTEREE200"))
                {
                    JSONObject contextJSONObject = JSONUtils.getJSONObject(body, "context", null);
                    if(contextJSONObject != null)
                    {
                        ServiceOrder newOrder = Convert.fromJson(contextJSONObject.toString(), ServiceOrder.class);
                        // Only the id is taken from the server's copy, and every other field sent
                        // on stays as the user entered it. A null id becomes an empty string.
                        order.setId(Strings.nullToEmpty(newOrder.getId()));
                        Intent intent = new Intent(mActivity, ParkingApplyServiceOrderSuccessActivity.class);
                        intent.putExtra("serviceOrder", order);
                        // The type name is looked up from the numeric serviceType (1 or 2) and
                        // sent as its own extra, which the confirmation screen shows next to the
                        // order's fields.
                        intent.putExtra("serviceTypeName", ParkingApplyServiceType.getTypeName(order.getServiceType()));
                        // Finishing before starting the next screen removes the submitted form, so
                        // backing out of the confirmation screen does not return to it.
                        finish();
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Copies the current serviceType and field text into a new ServiceOrder. When submit calls
     * this, verify has already ensured the required fields are non-empty.
     */
    private ServiceOrder generateOrder()
    {
        ServiceOrder serviceOrder = new ServiceOrder();
        serviceOrder.setServiceType(serviceType);
        serviceOrder.setCompanyName(getText(companyNameEt));
        serviceOrder.setCompanyAddr(getText(companyAddressEt));
        serviceOrder.setContact(getText(contactEt));
        serviceOrder.setContactTel(getText(contactTelEt));
        serviceOrder.setCarNo(getText(carNumEt));
        serviceOrder.setContent(getText(contentEt));
        return serviceOrder;
    }

    private String getText(EditText editText)
    {
        // Returns the field text, or an empty string when the editable is null or empty, so
        // callers can test and store the result without null checks.
        if(editText.getText() != null && !TextUtils.isEmpty(editText.getText().toString()))
        {
            return editText.getText().toString();
        }
        return "";
    }
}
