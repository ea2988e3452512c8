/*
 * Shows door-open records for the current month, one day at a time. On create, the code reads the
 * building id from the intent and binds the views and the list adapter. It then builds one date
 * entry per day of the month and hands them to a horizontal date strip. Selecting a day in the
 * strip queries that day's records, which either fill the list or switch to the empty view. After
 * the strip's first layout pass, today is selected in code, so the first query runs without user
 * input. The call order in onCreate matters because initData uses monthTv and dateScrollView,
 * which are only set in initView.
 */
package com.peldetec.goldpalace.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;
import cn.mm.utils.Toaster;

import com.lzy.goldpalace.R;
import com.peldetec.goldpalace.adapter.LockLogAdapter;
import com.peldetec.goldpalace.datamodel.GetDateStatusEntity;
import com.peldetec.goldpalace.datamodel.QueryLockLogEntity;
import com.peldetec.goldpalace.datamodel.QueryLockLogResult;
import com.peldetec.goldpalace.utils.Query;
import com.peldetec.goldpalace.utils.XJPDateUtil;
import com.peldetec.goldpalace.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *开门记录
 */
public class LockLogActivity extends BaseActivity {

    private Activity mActivity;

    private SyncHorizontalScrollView dateScrollView;//月份横向时间列表
    private TextView monthTv;//月份显示
    private String buildingId;//开门记录楼栋ID
    private View noContentView;//无记录图片
    private ListView lockLogLv;//开门记录列表
    private LockLogAdapter lockLogAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Placed before super.onCreate and setContentView because Android rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_lock_log_layout);
        getData();
        initView();
        initDateItem();
    }
    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar)toolbar;
        commonToolbar.setTitle(R.string.lock_log_action_bar_title);
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * 获取传递的数据
     */
    private void getData() {
        // Null when the launching intent carries no "buildingId" extra.
        buildingId = getIntent().getStringExtra("buildingId");
    }
    /**
     * 初始化View
     */
    private void initView() {
        monthTv = (TextView) findViewById(R.id.record_month_textview);
        dateScrollView = (SyncHorizontalScrollView) findViewById(R.id.syncHorizontalScrollView);
        noContentView = findViewById(R.id.lock_log_no_content_view);
        lockLogLv = (ListView) findViewById(R.id.lv_lock_log);
        findViewById(R.id.month_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The adapter is created once and reused; both query callbacks change its data instead of
        // replacing it.
        lockLogAdapter = new LockLogAdapter(mActivity);
        lockLogLv.setAdapter(lockLogAdapter);
    }
    /**
     * 初始化时间适配器
     */
    private void initDateItem(){
        ArrayList<GetDateStatusEntity> dateList = new ArrayList<GetDateStatusEntity>();
        final Calendar calendar = Calendar.getInstance();
        // Number of days in the current month, e.g. 30 in April or 29 in a leap-year February, so
        // the loop makes exactly one entry per day.
        int count = calendar.getActualMaximum(calendar.DATE);
        for (int i = 1; i <=count; i++) {
            // Moves the shared Calendar to day i of the current month so that isWeekend reads that
            // day's weekday; the time of day stays unchanged.
            calendar.set(Calendar.DATE, i);
            GetDateStatusEntity getDateStatusEntity = new GetDateStatusEntity();
            getDateStatusEntity.setDate(String.valueOf(i));
            // The weekend flag is stored as the string "1" or "0", not as a boolean.
            getDateStatusEntity.setIsWeekend(isWeekend(calendar) ? "1" : "0");
            getDateStatusEntity.setAbnormal("0");
            dateList.add(getDateStatusEntity);
        }
        initData(dateList);
    }
    /**
     * 判断是否是周末
     * @param calendar
     * @return
     */
    private boolean isWeekend(Calendar calendar) {
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting one gives 0 for Sunday
        // and 6 for Saturday; e.g. Saturday gives 7 - 1 = 6, which returns true, and Wednesday
        // gives 4 - 1 = 3, which returns false.
        int count = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return (6 == count || 0 == count);
    }
    /**
     * 初始化月份
     * @param dateList
     */
    private void initData(ArrayList<GetDateStatusEntity> dateList) {
        String currentMonthStr = XJPDateUtil.getCurrentMonthStr(XJPDateUtil.getCurrentMonth());
        monthTv.setText(currentMonthStr);
        // Zero-based index of today in the strip, e.g. the 15th gives 14; it is the initial
        // selection and the target of the automatic click below.
        final int currentDAY_OF_MONTH = XJPDateUtil.getCurrentDAY_OF_MONTH()-1;
        //把月份时间异常标识设置成0
        setAbnormalIs0(dateList);
        dateScrollView.setDefalutParam(dateList,7,mActivity,currentDAY_OF_MONTH);
        Handler mHandler = new Handler();
        dateScrollView.setHandler(mHandler);
        dateScrollView.setOnScrollStateChangedListener(new SyncHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(SyncHorizontalScrollView.ScrollType scrollType, int firstVisibleItem) {
            }
        });
        dateScrollView.setOnCheckedChangeListener(new SyncHorizontalScrollView.OnHZCheckedChangeCallBack1() {
            @Override
            public void checkChange(String checkText) {
                // The loading overlay is shown before each query and dismissed in both the success
                // and failure callbacks.
                LoadViewUtils.show(mActivity,R.string.loading_view_normal_msg);
                // The checked text must be numeric or Integer.valueOf throws
                // NumberFormatException; it is incremented before formatting, so a value of 14
                // queries day 15.
                int i = Integer.valueOf(checkText);
                i = i+1;
                String openDate = getChangeDate(i);
                Query query = new Query(mActivity);
                QueryLockLogEntity queryLockLogEntity = new QueryLockLogEntity();
                // The user code is read from preferences on every selection, so each query uses
                // the value stored at that moment.
                queryLockLogEntity.setUserCode(Prefs.with(LockLogActivity.this).read("user_code"));
                queryLockLogEntity.setOpenDateQry(openDate);
                query.query(queryLockLogEntity,new Query.Callback() {
                    @Override
                    public void onSuccess(List<QueryLockLogResult> queryLockLogResultList) {
                        LoadViewUtils.dismiss();
                        // A null or empty result shows the empty view, yet the adapter still
                        // receives the result as it is, including null.
                        if(null!=queryLockLogResultList&&queryLockLogResultList.size()>0){
                            disPlayListView();
                        }else{
                            disPlayNoContentView();
                        }
                        lockLogAdapter.setData(queryLockLogResultList);
                    }

                    @Override
                    public void onFailure() {
                        LoadViewUtils.dismiss();
                        disPlayNoContentView();
                        // Clearing the adapter keeps records of the previously selected day from
                        // staying visible under the new selection.
                        lockLogAdapter.clearData();
                        Toaster.toast(R.string.network_error);
                    }
                });
            }
        });
        // A global layout listener runs after the strip has been measured and laid out, which the
        // automatic click needs. It removes itself on the first call so that later layout passes
        // do not reselect today and query again.
        dateScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dateScrollView.performLabelClick(currentDAY_OF_MONTH);
                dateScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Together with disPlayListView, this keeps exactly one of the list and the empty image
     * visible.
     */
    private void disPlayNoContentView() {
        lockLogLv.setVisibility(View.GONE);
        noContentView.setVisibility(View.VISIBLE);
    }

    private void disPlayListView() {
        noContentView.setVisibility(View.GONE);
        lockLogLv.setVisibility(View.VISIBLE);
    }

    /**
     * 把月份时间异常标识设置成0
     * @param dateList
     */
    private void setAbnormalIs0(List<GetDateStatusEntity> dateList){
        // Sets the abnormal flag of every entry to "0" in place; an empty list is left unchanged.
        for (int i = 0; i < dateList.size(); i++) {
            dateList.get(i).setAbnormal("0");
        }
    }

    /**
     * 格式化成日期
     * @param i
     * @return
     */
    private String getChangeDate(int i) {
        // Builds a year-month-day string from the current year and month with the month and day
        // zero-padded, e.g. month 3 and day 5 become "-03-05" after the year.
        return String.format("%d-%02d-%02d",
                XJPDateUtil.getCurrentYear(),
                XJPDateUtil.getCurrentMonth(),
                i);
    }
}
