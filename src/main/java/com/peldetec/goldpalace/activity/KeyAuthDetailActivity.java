/*
 * Shows one key application passed in the launching intent under "ONCPKeyApplyVO" and lets the
 * user withdraw it while it is still pending. onCreate binds the views, wires the delete button,
 * reads the extra and fills in the status, address, apply time, applicant role, owner contact and
 * message. If the extra is missing it returns right after wiring, so every field keeps its layout
 * text. The delete button calls cancel(), which sends a CancelKeyApply request built from the same
 * object and, on the expected reply code, finishes with RESULT_OK so the launching screen can
 * react.
 */
package com.peldetec.goldpalace.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.time.DateTimeUtility;
import cn.mm.utils.AppUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.datamodel.ONCPKeyApplyVO;
import com.peldetec.goldpalace.invokeItem.CancelKeyApply;

import okhttp3.Call;
import okhttp3.Response;

public class KeyAuthDetailActivity extends BaseActivity {

	private TextView statusView;
	
	private TextView addressView;
	
	private TextView timeView;
	
	private TextView actorView;
	
	private TextView nameView;
	
	private TextView phoneView;
	
	private TextView msgView;

	/**
	 * Set once in onCreate from the intent extra; cancel() later sends this same object as the
	 * request payload.
	 */
	private ONCPKeyApplyVO mONCPKeyApplyVO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_key_auth_detail_activity);
        
        statusView = (TextView) findViewById(R.id.auth_status_view);
        
        addressView = (TextView) findViewById(R.id.auth_address_view);
        
        timeView = (TextView) findViewById(R.id.auth_time_view);
        
        actorView = (TextView) findViewById(R.id.auth_actor_view);
        
        nameView = (TextView) findViewById(R.id.auth_name_view);
        
        phoneView = (TextView) findViewById(R.id.auth_phone_view);
        
        msgView = (TextView) findViewById(R.id.auth_message_view);
        
        findViewById(R.id.auth_del_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
        
        mONCPKeyApplyVO = (ONCPKeyApplyVO) getIntent().getSerializableExtra("ONCPKeyApplyVO");
        
        // With no extra every view keeps its layout default, but the delete button is already
        // wired at this point.
        if(null == mONCPKeyApplyVO) {
        	
        	return;
        }
        
        // Only status 0 keeps the delete button visible. Statuses 1 and 2 hide it, and any other
        // value leaves both the label and the button as the layout defines them.
        switch (mONCPKeyApplyVO.getStatus()) {
		case 0:
			
			statusView.setText("审核中");
			findViewById(R.id.auth_del_btn).setVisibility(View.VISIBLE);
			
			break;
		case 1:
			
			statusView.setText("已通过");
			findViewById(R.id.auth_del_btn).setVisibility(View.GONE);
			
			break;
		case 2:
			
			statusView.setText("不通过");
			findViewById(R.id.auth_del_btn).setVisibility(View.GONE);
			
			break;

		default:
			break;
		}
        
        final String communityName = mONCPKeyApplyVO.getProjectName();
        final String buildingName = mONCPKeyApplyVO.getBuildingName();
        final String roomName = mONCPKeyApplyVO.getRoomName();
        
        // The three names are joined with no separator into a single address line.
        addressView.setText(communityName + buildingName + roomName);
        
        // The apply date is turned into a string for the formatter, which renders it to minute
        // precision with the pattern shown.
        timeView.setText(DateTimeUtility.covertMilliSecondsToString(mONCPKeyApplyVO.getApplyDate() + "", "yyyy-MM-dd HH:mm"));
        
        // Codes 11 to 14 each map to one role label; any other code leaves the role view unset.
        switch (mONCPKeyApplyVO.getApplyUserType()) {
		case 11://业主
			
			actorView.setText("业主");
			
			break;
		case 12://家属
			
			actorView.setText("家属");
			
			break;
		case 13://租户
			
			actorView.setText("租户");
			
			break;
		case 14://其他
			
			actorView.setText("其他");
			
			break;

		default:
			break;
		}
        
        nameView.setText(mONCPKeyApplyVO.getOwnerUserName());
        phoneView.setText(mONCPKeyApplyVO.getOwnerUserMobile());
        
        // Skipped for an empty message so that the layout's default text stays.
        if(AppUtils.isNotEmptyString(mONCPKeyApplyVO.getMessage())) {
        	
        	msgView.setText(mONCPKeyApplyVO.getMessage());
        }
	}
	
	@Override
	public void initToolbar(Toolbar toolbar) {
		
		CommonToolbar common = (CommonToolbar) toolbar;

		common.setTitle("认证详情");

		common.setBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
	}
	
	private void cancel() {
		
		LoadViewUtils.show(this, R.string.loading_view_normal_msg);
		
		HttpEngine.boss(this, new CancelKeyApply(mONCPKeyApplyVO), new JsonBossCallback<String>() {

			@Override
			public void onSuccess(String result, Call call, Response response) {

				// Only a reply code of "LOCK400" counts as a completed cancel. Any other code
				// leaves the screen open, and only the loading overlay is dismissed.
				if("LOCK400".equals(getBossResponse().getReCode())) {
					
					setResult(RESULT_OK);
					finish();
				}
				
				// Runs on both branches, so the overlay is dismissed even after finish() has been
				// requested.
				LoadViewUtils.dismiss();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {

				super.onError(call, response, e);

				LoadViewUtils.dismiss();
			}
		});
	}
}
