/*
 * Lists the user's messages and, on opening, asks the server to mark them read. Both requests are
 * keyed by the user_code stored in Prefs and are skipped when it is null or empty. The list
 * request handles cached and network replies the same way, and each reply either fills the list or
 * shows an empty-state view.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.adapter.MessagesListAdapter;
import cn.mm.ecommerce.datamodel.Message;
import cn.mm.ecommerce.requestItem.GetMessageForUserItem;
import cn.mm.ecommerce.requestItem.UpdateMsgReadStatus;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.http.JsonBossCallback;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.ObjectUtils;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.google.common.base.Strings;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class MyMessageActivity extends BaseActivity {
    private Activity mActivity;
    private MessagesListAdapter adapter;
    private RecyclerView messagesRv;
    /**
     * The empty-state view is shown when there is no user code, when a reply has no messages, or
     * when the request fails.
     */
    private View noDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mActivity = this;
        setContentView(R.layout.activity_my_messages);

        noDateView = findViewById(R.id.tv_no_date_view);

        messagesRv = (RecyclerView) findViewById(R.id.lv_messages);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        messagesRv.setLayoutManager(manager);
        HorizontalDividerItemDecoration.Builder dividerBuilder = new HorizontalDividerItemDecoration.Builder(this);
        dividerBuilder.colorResId(R.color.grey_line_bg);
        dividerBuilder.size(1);
        messagesRv.addItemDecoration(dividerBuilder.build());
        adapter = new MessagesListAdapter(mActivity);
        messagesRv.setAdapter(adapter);

        // The read-status update is sent before the list request. Its result is ignored, so a
        // failure shows the user nothing.
        updateMsgReadStatus();
        getData();
    }

    @Override
    public void initToolbar(cn.mm.framework.toolbar.Toolbar toolbar)
    {
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setTitle("我的消息");
        commonToolbar.setBackOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    /**
     * 修改消息状态成已读
     */
    private void updateMsgReadStatus()
    {
        String userCode = Prefs.with(mActivity).read("user_code");
        if (!Strings.isNullOrEmpty(userCode))
        {
            UpdateMsgReadStatus item = new UpdateMsgReadStatus(userCode);
            HttpEngine.boss(mActivity, item, new StringCallback()
            {
                @Override
                public void onSuccess(String s, Call call, Response response)
                {

                }

                @Override
                public void onError(Call call, Response response, Exception e)
                {
                    super.onError(call, response, e);
                }
            });
        }
    }

    private void getData()
    {
        String userCode = Prefs.with(mActivity).read("user_code");
        if (!Strings.isNullOrEmpty(userCode))
        {
            GetMessageForUserItem item = new GetMessageForUserItem(userCode);
            HttpEngine.boss(mActivity, item, new JsonBossCallback<List<cn.mm.ecommerce.datamodel.Message>>()
            {
                @Override
                public void onSuccess(List<cn.mm.ecommerce.datamodel.Message> response, Call call, Response response2)
                {
                    // A non-empty reply hides the empty view and replaces the rows. An empty one
                    // shows the empty view and leaves the adapter's existing rows in place.
                    if (ObjectUtils.isNotEmpty(response))
                    {
                        noDateView.setVisibility(View.GONE);
                        adapter.setData(response);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        noDateView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e)
                {
                    super.onError(call, response, e);
                    noDateView.setVisibility(View.VISIBLE);
                    Toaster.toast("获取消息失败");
                }

                @Override
                public void onCacheSuccess(List<cn.mm.ecommerce.datamodel.Message> response, Call call)
                {
                    super.onCacheSuccess(response, call);
                    if (ObjectUtils.isNotEmpty(response))
                    {
                        noDateView.setVisibility(View.GONE);
                        adapter.setData(response);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        noDateView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        else
        {
            // With no stored user code, no request is made and the screen goes straight to its
            // empty state.
            noDateView.setVisibility(View.VISIBLE);
        }
    }
}
