/*
 * Collects a complaint or suggestion form and posts it. onCreate builds the success dialog and
 * then wires the views. The submit button runs verify, which checks the fields in order and shows
 * a toast for the first missing or invalid one. generateOrder then packs the service type and
 * field texts into a ServiceOrder, which is sent with the stored user code. Two check boxes act as
 * a single choice that sets serviceType, and a reply whose reCode is CENTEREE200 opens the success
 * dialog.
 */
package cn.mm.ecommerce.onlineproperty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.mm.ecommerce.onlineproperty.datamodel.ServiceOrder;
import cn.mm.ecommerce.onlineproperty.requestItem.ComplaintsInvokeItem;
import cn.mm.external.http.HttpEngine;
import cn.mm.hkairport.utils.RegExpValidatorUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.JSONUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class ComplaintsActivity extends BaseActivity {

	/**
	 * 0 means no type is chosen, and 1 and 2 match cb1 and cb2; verify rejects 0.
	 */
	private int serviceType = 0;
	private EditText companyNameEt,contactEt,contactTelEt,contentEt;

	private Activity mActivity;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_complaints);

		initSuccessDialog();
		initView();

	}

	private CheckBox cb1,cb2;

	private Button submitBtn;
	private void initView() {
		ViewFinder finder = new ViewFinder(mActivity);
		companyNameEt = finder.find(R.id.et_complaints_company_name);
		contactEt = finder.find(R.id.et_complaints_contact);
		contactTelEt = finder.find(R.id.et_complaints_contact_tel);
		contentEt = finder.find(R.id.et_complaints_content);

		submitBtn = finder.find(R.id.btn_complaints_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});

		cb1 = finder.find(R.id.cb_complaints_1);
		cb2 = finder.find(R.id.cb_complaints_2);
		
		final List<CheckBox> cbs = new ArrayList<>();
		cbs.add(cb1);
		cbs.add(cb2);
		
		// Checking one box unchecks the other, which fires that box's listener with false. That
		// listener only resets serviceType while it still holds its own value, so the new choice
		// survives. For example, with cb2 checked the type is 2; checking cb1 sets it to 1, and
		// cb2's listener then sees 1, not 2, and leaves it.
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					serviceType = 1;
					for (CheckBox cb : cbs) {
						if(cb != cb1){
							cb.setChecked(false);
						}
					}
				}else if(serviceType == 1){
					serviceType = 0;
				}
			}
		});

		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					serviceType = 2;
					for (CheckBox cb : cbs) {
						if(cb != cb2){
							cb.setChecked(false);
						}
					}
				}else if(serviceType == 2){
					serviceType = 0;
				}
			}
		});
	}

	private ServiceOrder generateOrder(){
		ServiceOrder order = new ServiceOrder();
		order.setServiceType(serviceType);
		order.setCompanyName(getText(companyNameEt));
		order.setContact(getText(contactEt));
		order.setContactTel(getText(contactTelEt));
		order.setContent(getText(contentEt));
		return order;
	}

	/**
	 * Returns an empty string instead of null, so verify and generateOrder can test and store the
	 * value without null checks.
	 */
	private String getText(EditText et){
		return et.getText() == null || TextUtils.isEmpty(et.getText().toString()) ? "" : et.getText().toString();
	}
	/**
	 * Checks stop at the first failure, so each tap shows at most one toast. The phone number must
	 * also pass RegExpValidatorUtils.IsTelephone, not just be non-empty.
	 */
	private boolean verify(){
		if(serviceType == 0){
			Toaster.toast("请选择服务类型");
			return false;
		}
		if(TextUtils.isEmpty(getText(companyNameEt))){
			Toaster.toast("请填写公司名称");
			return false;
		}
		if(TextUtils.isEmpty(getText(contactEt))){
			Toaster.toast("请填写联系人");
			return false;
		}
		String tel = getText(contactTelEt);

		if(TextUtils.isEmpty(tel)){
			Toaster.toast("请填写联系电话");
			return false;
		}

		if(!RegExpValidatorUtils.IsTelephone(tel)){
			Toaster.toast("请填写正确的手机号");
			return false;
		}

		if(TextUtils.isEmpty(getText(contentEt))){
			Toaster.toast("请填写建议信息");
			return false;
		}
		return true;
	}
	private void submit(){
		if(!verify()){
			return;
		}
		ServiceOrder order = generateOrder();

		// The user code is read from preferences with an empty default, so when nothing is stored
		// an empty code is sent rather than the call stopping here.
		String userCode = Prefs.with(mActivity).read("user_code","");
		ComplaintsInvokeItem item = new ComplaintsInvokeItem(userCode,order);
		HttpEngine.center88(mActivity, item, new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				// Only this reCode counts as success; for any other reply this callback does
				// nothing and the form stays open for editing.
				if(JSONUtils.getString(s,"reCode","").equals("CENTEREE200")){
					showSuccessDialog();
				}
			}
		});
	}
	
	

	@Override
	public void initToolbar(final Toolbar toolbar) {
		CommonToolbar mToolbar = (CommonToolbar) toolbar;
		mToolbar.setTitle("投诉与建议");
		mToolbar.setBackOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * Built once in onCreate and only shown after a successful reply. Back presses and outside
	 * touches do not close it; its close icon dismisses it and also finishes the activity.
	 */
	private void initSuccessDialog(){
		dialog = new Dialog(mActivity);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		if(window != null){
			window.setWindowAnimations(R.style.AddressPicker_Animation_Popup);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Window features must be requested before content is added, which is why this runs
			// before setContentView below.
			window.requestFeature(Window.FEATURE_NO_TITLE);
		}
		View view = View.inflate(mActivity, R.layout.layout_complaints_success,null);
		view.findViewById(R.id.iv_dialog_complaints_success_dismiss)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						finish();
					}
				});
		dialog.setContentView(view);

	}

	private void showSuccessDialog(){
		dialog.show();
	}
}
