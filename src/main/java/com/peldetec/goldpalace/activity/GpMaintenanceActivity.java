/*
 * Form for a repair request. It has five text fields and four check boxes that act as a single
 * choice of service type. Each box's listener unchecks the other three and records the box's
 * number in serviceType, or records 0 when the user unchecks it. Submit calls verify, which checks
 * the service choice and then every field in order. The first problem shows a toast and stops the
 * check.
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

/**
 * 保修维修
 */
public class GpMaintenanceActivity extends BaseActivity {
    /**
     * The same object as this; it is kept for the ViewFinder lookups in initView.
     */
    private Activity             mActivity;
    private EditText companyNameEt, companyAddressEt, contactEt, contactTelEt, contentEt;
    private Button   submitBtn;
    private CheckBox cb1, cb2, cb3, cb4;

    /**
     * Holds 0 when no box is checked; otherwise it holds the 1-based position of the checked box
     * in the cbs list (cb1 through cb4). verify rejects 0.
     */
    private int serviceType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setContentView(R.layout.activity_maintenance);

        initView();

    }

    private void initView() {
        ViewFinder finder = new ViewFinder(mActivity);
        companyNameEt = (EditText) finder.find(R.id.et_maintenance_company_name);
        companyAddressEt = (EditText) finder.find(R.id.et_maintenance_company_address);
        contactEt = (EditText) finder.find(R.id.et_maintenance_contact);
        contactTelEt = (EditText) finder.find(R.id.et_maintenance_contact_tel);
        contentEt = (EditText) finder.find(R.id.et_maintenance_content);
        submitBtn = (Button) finder.find(R.id.btn_maintenance_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        cb1 = (CheckBox) finder.find(R.id.cb_maintenance_1);
        cb2 = (CheckBox) finder.find(R.id.cb_maintenance_2);
        cb3 = (CheckBox) finder.find(R.id.cb_maintenance_3);
        cb4 = (CheckBox) finder.find(R.id.cb_maintenance_4);

        // The order of this list does not affect the type numbers; each listener hard-codes its
        // own number and uses the list only to reach the other boxes.
        final List<CheckBox> cbs = new ArrayList<CheckBox>();
        cbs.add(cb1);
        cbs.add(cb2);
        cbs.add(cb3);
        cbs.add(cb4);

        // Example: with cb3 checked (type 3), the user checks cb1. The loop unchecks cb3, whose
        // listener sets 0. cb2 and cb4 are already unchecked, so their listeners do not fire. The
        // type then becomes 1.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (CheckBox cb : cbs) {
                        if (cb != cb1) {
                            cb.setChecked(false);
                        }
                    }
                    // set after unchecking the others, whose listeners reset the type
                    serviceType = 1;
                } else {
                    // Reached when the user unchecks cb1 or when another box's listener unchecks
                    // it. In both cases the type is cleared until a box sets it again.
                    serviceType = 0;
                }
            }
        });
        // Same pattern as cb1; type 2 is assigned only after the loop, so the zero written by the
        // box that was unchecked does not remain.
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (CheckBox cb : cbs) {
                        if (cb != cb2) {
                            cb.setChecked(false);
                        }
                    }
                    serviceType = 2;
                } else {
                    serviceType = 0;
                }
            }
        });
        // Same pattern; type 3 is assigned after the other boxes have been unchecked.
        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (CheckBox cb : cbs) {
                        if (cb != cb3) {
                            cb.setChecked(false);
                        }
                    }
                    serviceType = 3;
                } else {
                    serviceType = 0;
                }
            }
        });
        // Same pattern; type 4 is assigned after the other boxes have been unchecked.
        cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (CheckBox cb : cbs) {
                        if (cb != cb4) {
                            cb.setChecked(false);
                        }
                    }
                    serviceType = 4;
                } else {
                    serviceType = 0;
                }
            }
        });
    }

    /**
     * The service type is checked first, then company name, address, contact, phone, phone format
     * and notes. The first failure shows its toast and returns false; true means every check
     * passed.
     */
    private boolean verify() {
        if (serviceType == 0) {
            Toaster.toast("请选择服务类型");
            return false;
        }

        String companyName = getText(companyNameEt);
        if (TextUtils.isEmpty(companyName)) {
            Toaster.toast("请填写公司名称");
            return false;
        }
        String companyAddress = getText(companyAddressEt);
        if (TextUtils.isEmpty(companyAddress)) {
            Toaster.toast("请填写公司地址");
            return false;
        }
        String contact = getText(contactEt);
        if (TextUtils.isEmpty(contact)) {
            Toaster.toast("请填写联系人");
            return false;
        }
        String contactTel = getText(contactTelEt);
        if (TextUtils.isEmpty(contactTel)) {
            Toaster.toast("请填写联系电话");
            return false;
        }
        // The telephone pattern is tested only on a non-empty number, so an empty field gets the
        // "fill in" message first.
        if (!RegExpValidatorUtils.IsTelephone(contactTel)) {
            Toaster.toast("请填写正确的手机号");
            return false;
        }
        String content = getText(contentEt);
        if (TextUtils.isEmpty(content)) {
            Toaster.toast("请填写备注信息");
            return false;
        }

        return true;
    }

    /**
     * Returns "" for null or empty text. Text that holds only spaces is returned as is and passes
     * the emptiness checks in verify.
     */
    private String getText(EditText et) {
        if (et.getText() != null && !TextUtils.isEmpty(et.getText().toString())) {
            return et.getText().toString();
        }
        return "";
    }

    /**
     * On a failed check, verify has already shown the toast, so submit returns at once.
     */
    private void submit() {
        if (!verify()) {
            return;
        }
    }

    /**
     * The back button delegates to onBackPressed and sets no result.
     */
    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar mToolbar = (CommonToolbar) toolbar;
        mToolbar.setTitle("保修维修");
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
