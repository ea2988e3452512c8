/*
 * Hosts the authorization list in AccreditFragment and offers an add action in the toolbar.
 * Tapping the right-hand text asks the server for the owner's rooms as a list of BeaconKey. An
 * empty result shows a toast, and any other result opens AddAccreditActivity for a result under
 * REQUEST_CODE_ACCREDIT_ADD.
 */
package com.peldetec.goldpalace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.fragment.AccreditFragment;
import com.peldetec.goldpalace.invokeItem.GetOwnerAllRooms;
import com.peldetec.goldpalace.utils.AppConstants;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import tools.BeaconKey;

public class AccreditActivity extends BaseActivity{

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle(R.string.string_accredit);
        commonToolbar.setRightText(R.string.add_accredit);
        commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOwnerAllKes();
            }
        });
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Opens the add screen only when the server returns at least one key. No onError is overridden
     * here, so failures get only the handling JsonBossCallback provides.
     */
    private void getOwnerAllKes(){
        HttpEngine.boss(this, new GetOwnerAllRooms(this), new JsonBossCallback<List<BeaconKey>>() {
            @Override
            public void onSuccess(List<BeaconKey> beaconKeys, Call call, Response response) {
                if (ObjectUtils.isEmpty(beaconKeys)){
                    Toaster.toast("您没有可以授权的钥匙");
                }else {
                    Intent intent = new Intent(AccreditActivity.this,AddAccreditActivity.class);
                    startActivityForResult(intent, AppConstants.REQUEST_CODE_ACCREDIT_ADD);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_accredit_activity);
        // The fragment is placed after setContentView, so its container view already exists.
        setDefaultFragment(new AccreditFragment());
    }

    private void setDefaultFragment(Fragment defaultFragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so the container ends up holding only this fragment even if
        // another one is already there.
        ft.replace(R.id.accredit_content_view,defaultFragment);
        ft.commit();
    }
}
