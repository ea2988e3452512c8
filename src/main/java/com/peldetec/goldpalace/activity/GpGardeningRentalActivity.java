/*
 * Form for a gardening rental request. It has five text fields and two check boxes that act as a
 * single choice of service type. The check box listeners keep at most one box checked and record
 * the choice in serviceType. Tapping submit runs verify, which checks the choice and then each
 * field in order, and shows a toast for the first problem it finds.
 */
package com.peldetec.goldpalace.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.goldpalace.R;

import java.util.ArrayList;
import java.util.List;

public class GpGardeningRentalActivity extends BaseActivity {
    /**
     * The same object as this; it is kept so that ViewFinder can look up views in initView.
     */
    private Activity mActivity;
    private EditText companyNameEt,companyAddressEt,contactEt,contactTelEt,contentEt;
    private Button   submitBtn;
    private CheckBox cb1,cb2;

    /**
     * Holds 0 when no box is checked, 1 for cb1 and 2 for cb2; verify rejects 0.
     */
    private int serviceType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_gardening_rental);

        initView();

    }

    private void initView() {
        ViewFinder finder = new ViewFinder(mActivity);
        companyNameEt = (EditText) finder.find(R.id.et_gardening_rental_company_name);
        companyAddressEt = (EditText) finder.find(R.id.et_gardening_rental_company_address);
        contactEt = (EditText) finder.find(R.id.et_gardening_rental_contact);
        contactTelEt = (EditText) finder.find(R.id.et_gardening_rental_contact_tel);
        contentEt = (EditText) finder.find(R.id.et_gardening_rental_content);
        submitBtn = (Button) finder.find(R.id.btn_gardening_rental_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        cb1 = (CheckBox) finder.find(R.id.cb_gardening_rental_1);
        cb2 = (CheckBox) finder.find(R.id.cb_gardening_rental_2);

        // Both listeners loop over this list to uncheck every box except their own.
        final List<CheckBox> cbs = new ArrayList<CheckBox>();
        cbs.add(cb1);
        cbs.add(cb2);

        // Example: with cb2 checked (type 2), the user checks cb1. This listener unchecks cb2,
        // whose own listener sets the type to 0, and then this listener sets it to 1. Unchecking a
        // box that is already unchecked fires no listener.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    for(CheckBox cb:cbs){
                        if(cb!=cb1){
                            cb.setChecked(false);
                        }
                    }
                    // set after unchecking the others, whose listeners reset the type
                    serviceType=1;
                }else{
                    // The user unchecked the only checked box, so no service type is chosen.
                    serviceType=0;
                }
            }
        });
        // Mirrors the cb1 listener and sets type 2 once cb1 has been unchecked.
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    for(CheckBox cb:cbs){
                        if(cb!=cb2){
                            cb.setChecked(false);
                        }
                    }
                    serviceType=2;
                }else{
                    serviceType=0;
                }
            }
        });
    }

    /**
     * Returns "" for null or empty text. Whitespace is returned unchanged, so a field that holds
     * only spaces passes the emptiness checks.
     */
    private String getText(EditText et){
        if(et.getText()!=null&&!TextUtils.isEmpty(et.getText().toString())){
            return et.getText().toString();
        }
        return "";
    }

    /**
     * The service type is checked first, then each field in form order. Only the first failure
     * shows a toast, and verify returns false at that point.
     */
    private boolean verify(){
        if(serviceType==0){
            Toaster.toast("请选择服务类型");
            return false;
        }

        String companyName = getText(companyNameEt);
        if(TextUtils.isEmpty(companyName)){
            Toaster.toast("请填写公司名称");
            return false;
        }
        String companyAddress = getText(companyAddressEt);
        if (TextUtils.isEmpty(companyAddress)){
            Toaster.toast("请填写公司地址");
            return false;
        }
        String contact = getText(contactEt);
        if(TextUtils.isEmpty(contact)){
            Toaster.toast("请填写联系人");
            return false;
        }
        String contactTel = getText(contactTelEt);
        if(TextUtils.isEmpty(contactTel)){
            Toaster.toast("请填写联系电话");
            return false;
        }
        // The telephone pattern is applied only after the empty check, so an empty number gets the
        // "fill in" message rather than the format message.
        if(!RegExpValidatorUtils.IsTelephone(contactTel)){
            Toaster.toast("请填写正确的手机号");
            return false;
        }
        String content = getText(contentEt);
        if (TextUtils.isEmpty(content)){
            Toaster.toast("请填写备注信息");
            return false;
        }

        return true;
    }

    /**
     * On a failed check, verify has already shown the matching toast, so submit just returns.
     */
    private void submit() {

        if(!verify()){
            return;
        }

    }

    /**
     * The back button delegates to onBackPressed and sets no result.
     */
    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar mToolbar = (CommonToolbar)toolbar;
        mToolbar.setTitle("园艺租赁");
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
