/*
 * Shows one company's details, chosen by the "companyId" intent extra. getData requests
 * GetCompanyDetail, and when the reply's reCode matches, Convert maps its context into an
 * EnterpriseDetail. setViewData then fills the toolbar title, a banner image, a logo, a horizontal
 * strip of show images, and the address, phone and description texts. The views and commonToolbar
 * must already be assigned by initView and initToolbar before the response is handled, because
 * setViewData dereferences them without checks.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mm.ecommerce.adapter.EnterpriseShowDetailImageAdapter;
import cn.mm.ecommerce.datamodel.EnterpriseDetail;
import cn.mm.ecommerce.requestItem.GetCompanyDetail;
import cn.mm.external.http.BossResponse;
import cn.mm.external.http.Convert;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.image.GlideUtils;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.DisplayUtils;
import cn.mm.utils.ViewFinder;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class EnterpriseShowDetailActivity extends BaseActivity{

    private Activity mActivity;
    private CommonToolbar commonToolbar;
    private ImageView homeIv;
    private ImageView logoIv;
    private RecyclerView showRv;
    private TextView addressTv;
    private TextView telTv;
    private TextView contentTv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before initView because the ViewFinder there is built from mActivity.
        mActivity = this;
        setContentView(R.layout.activity_enterprise_show_detail);
        initView();
        getData();
    }
    
    @Override
    public void initToolbar(Toolbar toolbar) {
        // Stored here because setViewData sets the title later, once the company name arrives;
        // this field is the only path to the toolbar.
        commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    
    private void initView(){
        ViewFinder finder = new ViewFinder(mActivity);
        homeIv = finder.imageView(R.id.iv_enterprise_detail_home);
        logoIv = finder.imageView(R.id.iv_enterprise_detail_logo);
        showRv = (RecyclerView) finder.find(R.id.rv_enterprise_detail_show);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Horizontal so the show images scroll sideways as a single strip.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        showRv.setLayoutManager(layoutManager);
        addressTv = (TextView) finder.find(R.id.tv_enterprise_detail_address);
        telTv = (TextView) finder.find(R.id.tv_enterprise_detail_tel);
        contentTv = (TextView) finder.find(R.id.tv_enterprise_detail_content);
    }
    
    private void setViewData(EnterpriseDetail detail){
        String companyName = detail.getCompanyName();
        commonToolbar.setTitle(TextUtils.isEmpty(companyName) ? "" : companyName);
        int screenW = DisplayUtils.getScreenW(this);
        // Banner height keeps a 750:210 ratio to screen width; e.g. a 1080 px wide screen gives
        // 1080 / 750 * 210 = 302.4, truncated to 302 px.
        GlideUtils.loadBossImage(mActivity, detail.getHomeImage(), screenW, (int)((float)screenW / 750f * 210f), homeIv, R.drawable.default_image_banner);
        // The logo is requested at a 50 dp square, converted to pixels for this screen.
        GlideUtils.loadBossImage(mActivity, detail.getLogo(), DisplayUtils.dip2px(this, 50f), DisplayUtils.dip2px(this, 50f), logoIv, R.drawable.default_image_200_200);
        String showImage = detail.getShowImage();
        if(!TextUtils.isEmpty(showImage)){
            ArrayList<String> list = new ArrayList<>();
            // showImage is a comma-separated list of paths; "a,b" gives two entries. String.split
            // drops trailing empty strings, so "a,b," also gives two, but "a,,b" keeps an empty
            // middle entry.
            String[] paths = showImage.split(",");
            for(int i = 0; i < paths.length; i++){
                list.add(paths[i]);
            }
            // Only set when showImage has text; otherwise the strip keeps no adapter and shows
            // nothing.
            EnterpriseShowDetailImageAdapter adapter = new EnterpriseShowDetailImageAdapter(mActivity);
            adapter.setData(list);
            showRv.setAdapter(adapter);
        }
        String addr = detail.getAddr();
        // Null or empty values become "" so each field shows blank rather than failing.
        addressTv.setText(TextUtils.isEmpty(addr) ? "" : addr);
        String tel = detail.getTel();
        telTv.setText(TextUtils.isEmpty(tel) ? "" : tel);
        String content = detail.getContent();
        contentTv.setText(TextUtils.isEmpty(content) ? "" : content);
    }
    
    private void getData(){
        String companyId = getIntent().getStringExtra("companyId");
        // With no companyId no request is sent, so the views keep their layout defaults and no
        // title is set.
        if(TextUtils.isEmpty(companyId)){
            return;
        }
        GetCompanyDetail request = new GetCompanyDetail(companyId);
        HttpEngine.boss(mActivity, request, new StringCallback() {
            
            @Override
            public void onSuccess(String s, Call call, Response response) {
               BossResponse bossResponse = Convert.fromBoss(s);
               // Any other reCode is ignored silently, leaving the screen unfilled.
               if ("MAINDATA300".equals(bossResponse.getReCode())) {
                   EnterpriseDetail detail = Convert.fromJson(bossResponse.getContext(), EnterpriseDetail.class);
                   setViewData(detail);
               }
            }
        });
    }
    
}
