/*
 * Lists the user's key applications and offers two ways to add one: a footer button opens the
 * accessibility screen and another opens the authorization-code screen. The list is fetched on
 * create. It is fetched again on return from the accessibility screen with RESULT_OK, or from the
 * code or detail screen with any result. Tapping an application opens its detail screen with the
 * item as an extra. The footer also holds an empty hint that is visible only when the fetched list
 * is null or empty.
 */
package com.peldetec.goldpalace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.CommonUtils;
import cn.mm.utils.ObjectUtils;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.AuthListAdapter;
import com.peldetec.goldpalace.datamodel.ONCPKeyApplyVO;
import com.peldetec.goldpalace.invokeItem.GetKeyApplyList;
import com.peldetec.goldpalace.utils.AppConstants;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyApplyActivity extends BaseActivity {

    private ListView mAuthListView;
    private AuthListAdapter mAdapter;
    private View authPage;
    private View noContentView;
    private View emptyView;
    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setTitle("\u6211\u7684\u7533\u8bf7");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_apply_activity);
        authPage = findViewById(R.id.auth_page);
        mAuthListView = (ListView)findViewById(R.id.auth_list);

        mAdapter = new AuthListAdapter(this);
        mAuthListView.setAdapter(mAdapter);
        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_auth_footer, null);
        // The empty hint lives inside the footer, so it appears below the list rows instead of
        // replacing the list.
        emptyView = footerView.findViewById(R.id.auth_footer_empty_view);
        mAuthListView.addFooterView(footerView);
        footerView.findViewById(R.id.auth_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored so the accessibility screen is not opened twice.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                startAccessibilityActivity();
            }
        });
        footerView.findViewById(R.id.auth_code_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyApplyActivity.this, AuthCodeActivity.class);
                // Uses the same request code as the detail screen, so returning from either one
                // refreshes the list.
                startActivityForResult(intent, AppConstants.REQUEST_CODE_OPEN_AUTH_DETAIL);
            }
        });
        mAuthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once a footer is added, ListView wraps the adapter, and the wrapper returns null
                // for the footer position; the null check therefore ignores taps on the footer
                // row.
                ONCPKeyApplyVO item = (ONCPKeyApplyVO)parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(MyApplyActivity.this, KeyAuthDetailActivity.class);
                intent.putExtra("ONCPKeyApplyVO", item);
                startActivityForResult(intent, AppConstants.REQUEST_CODE_OPEN_AUTH_DETAIL);
            }
        });
        requestKeyApplyList();
    }

    private void requestKeyApplyList() {
        // Only success is overridden: failures go to JsonBossCallback's default handling and leave
        // the current list and empty hint as they are.
        HttpEngine.boss(this, new GetKeyApplyList(this), new JsonBossCallback<List<ONCPKeyApplyVO>>() {
            @Override
            public void onSuccess(List<ONCPKeyApplyVO> result, Call call, Response response) {
                emptyView.setVisibility(ObjectUtils.isNotEmpty(result) ? View.GONE : View.VISIBLE);
                mAdapter.setData(result);
            }
        });
    }

    private void startAccessibilityActivity() {
        startActivityForResult(new Intent(this, AccessibilityActivity.class) ,
                AppConstants.REQUEST_CODE_ADD_PERMISS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the accessibility screen without RESULT_OK leaves the list unchanged,
        // while any return from the detail or code screen refetches it.
        if (requestCode == AppConstants.REQUEST_CODE_ADD_PERMISS && resultCode == RESULT_OK) {
            requestKeyApplyList();
        } else if (requestCode == AppConstants.REQUEST_CODE_OPEN_AUTH_DETAIL) {
            requestKeyApplyList();
        }
    }
}
