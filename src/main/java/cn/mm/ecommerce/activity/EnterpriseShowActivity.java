/*
 * Shows a vertical list of companies fetched from the server. onCreate inflates the layout,
 * initView wires the RecyclerView to an EnterpriseShowAdapter, and getData then sends a
 * GetCompanySummary request through HttpEngine.boss. The success callback passes the raw response
 * text to deserialize, which builds EnterpriseShow items that are handed to the adapter before it
 * is refreshed. The adapter field is shared state between initView and that callback, so it must
 * exist before any response arrives.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.mm.ecommerce.adapter.EnterpriseShowAdapter;
import cn.mm.ecommerce.datamodel.EnterpriseShow;
import cn.mm.ecommerce.requestItem.GetCompanySummary;
import cn.mm.external.divider.DividerDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.JSONUtils;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseShowActivity extends BaseActivity{

    /**
     * Kept as the Context for the layout manager, divider, adapter and the HTTP call.
     */
    private Activity mActivity;
    private RecyclerView rv;
    private EnterpriseShowAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_show);
        mActivity = this;
        // initView must run before getData because the request callback writes into mAdapter,
        // which initView creates.
        initView();
        getData();
    }
    
    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar mToolbar = (CommonToolbar) toolbar;
        mToolbar.setTitle("企业秀");
        mToolbar.setBackOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    
    private void initView() {
        rv = (RecyclerView) findViewById(R.id.rv_enterprise_show);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        DividerDecoration divider = new DividerDecoration(mActivity);
        rv.addItemDecoration(divider);
        mAdapter = new EnterpriseShowAdapter(mActivity);
        rv.setAdapter(mAdapter);
    }
    
    /**
     * Returns null unless reCode matches the literal checked below, "context" is an object and its
     * "data" array is non-empty. A missing companyId, logo or companyName becomes "" rather than
     * failing. For example, a data array of two objects yields a list of two items in the same
     * order.
     */
    private List<EnterpriseShow> deserialize(String success){
        List<EnterpriseShow> list = null;
        try {
            JSONObject jo = new JSONObject(success);
            if("MAINDATA300".equals(JSONUtils.getString(jo, "reCode", ""))){
                JSONObject jo_context = JSONUtils.getJSONObject(jo, "context", null);
                if(null != jo_context){
                    JSONArray ja_data = JSONUtils.getJSONArray(jo_context, "data", null);
                    if(null != ja_data && ja_data.length() != 0){
                        // The list is assigned before the loop, so a JSONException at, say, the
                        // third element is caught and the first two items are still returned. A
                        // failure while parsing the outer object returns null.
                        list = new ArrayList<>();
                        for(int i = 0; i < ja_data.length(); i++){
                            JSONObject jo_data = ja_data.getJSONObject(i);
                            EnterpriseShow es = new EnterpriseShow();
                            es.setCompanyId(JSONUtils.getString(jo_data, "companyId", ""));
                            es.setLogo(JSONUtils.getString(jo_data, "logo", ""));
                            es.setCompanyName(JSONUtils.getString(jo_data, "companyName", ""));
                            list.add(es);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
    
    private void getData(){
        GetCompanySummary request = new GetCompanySummary();
        HttpEngine.boss(mActivity, request, new StringCallback() {
            
            @Override
            public void onSuccess(String s, Call call, Response response) {
                List<EnterpriseShow> es = deserialize(s);
                // A null result from deserialize leaves the adapter holding whatever it already
                // had. No onError override exists here, so request failures also leave the list
                // unchanged.
                if(null != es){
                    mAdapter.setData(es);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
}
