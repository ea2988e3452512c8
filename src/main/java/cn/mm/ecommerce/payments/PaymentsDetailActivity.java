/*
 * Shows a list of transaction records for a chosen date range. The screen opens with a default
 * range running from three months ago to now. Two picker views let the user change the begin and
 * end dates; each date is stored in a field and shown as a year-month label. The toolbar's right
 * action sends those dates as yyyyMMdd strings, together with a card number read from preferences,
 * to a remote transaction-log method. The reply's records are parsed into TxnLog objects and
 * handed to the adapter, which draws each one as a row with time, status, type and a two-decimal
 * amount.
 */
package cn.mm.ecommerce.payments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.mm.ecommerce.tools.DataUtils;
import cn.mm.external.adapter.CommonRcvAdapter;
import cn.mm.external.adapter.item.AdapterItem;
import cn.mm.external.divider.HorizontalDividerItemDecoration;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.smartpay.CommonRequest;
import cn.mm.external.smartpay.TxnLog;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.lib.LoadViewUtils;
import cn.mm.framework.slidedatetimepicker.SlideDateTimeListener;
import cn.mm.framework.slidedatetimepicker.SlideDateTimePicker;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.json.JsonUtility;
import cn.mm.time.DateTimeUtility;
import cn.mm.lib.ViewFinder;
import cn.mm.utils.Prefs;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentsDetailActivity extends BaseActivity {
    /**
     * Start of the queried range: set to three months before now in onCreate, replaced by the
     * begin picker, and formatted as yyyyMMdd when querying.
     */
    private Date beginDate;
    /**
     * End of the queried range: starts as the current moment and is replaced by the end picker.
     */
    private Date endDate;
    private TextView beginTv;
    private TextView endTv;
    private RecyclerView mRecyclerView;
    private CommonRcvAdapter<TxnLog> mCommonRcvAdapter;
    /**
     * The adapter starts with this empty list; query replies later pass a new parsed list through
     * setData.
     */
    private List<TxnLog> mData = new ArrayList<>();

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("交易明细");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The right-hand text action is the only trigger for a query; onCreate sends none, so the
        // list starts empty until it is tapped.
        commonToolbar.setRightText("查询");
        commonToolbar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTradeDetails();
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_payments_detail_activity);
        beginTv = (TextView) findViewById(R.id.payments_begin_date_tv);
        findViewById(R.id.payments_begin_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh picker seeded with the current beginDate; choosing a
                // date overwrites the field and refreshes the label, but does not re-run the
                // query.
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(new SlideDateTimeListener() {
                            @Override
                            public void onDateTimeSet(Date date) {
                                beginDate = date;
                                beginTv.setText(DateTimeUtility.getYearMonthString(beginDate));
                            }
                        })
                        .setInitialDate(beginDate)
                        .build()
                        .show();
            }
        });


        // endTv is looked up further down, but this listener reads it only when a date is chosen,
        // which happens after onCreate has finished.
        findViewById(R.id.payments_end_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SlideDateTimePicker.Builder(getSupportFragmentManager())
                        .setListener(new SlideDateTimeListener() {
                            @Override
                            public void onDateTimeSet(Date date) {
                                endDate = date;
                                endTv.setText(DateTimeUtility.getYearMonthString(endDate));
                            }
                        })
                        .setInitialDate(endDate)
                        .build()
                        .show();
            }
        });


        endTv = (TextView) findViewById(R.id.payments_end_date_tv);

        mRecyclerView = (RecyclerView) findViewById(R.id.payments_detail_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(this);
        builder.color(ContextCompat.getColor(this, R.color.grey_line_bg));
        builder.size(1);
        mRecyclerView.addItemDecoration(builder.build());
        // Every row uses the same item type, so createItem ignores its argument and returns a new
        // holder each time.
        mCommonRcvAdapter = new CommonRcvAdapter<TxnLog>(mData) {
            @NonNull
            @Override
            public AdapterItem createItem(Object type) {
                return new AdapterItem<TxnLog>() {

                    private ViewFinder mViewFinder;
                    private TextView timeView;
                    private TextView statusView;
                    private TextView typeView;
                    private TextView feeView;

                    @Override
                    public int getLayoutResId() {
                        return R.layout.layout_deal_detail_list_item;
                    }

                    @Override
                    public void bindViews(View root) {
                        mViewFinder = new ViewFinder(root);
                        timeView = mViewFinder.textView(R.id.deal_detail_list_time_tv);
                        statusView = mViewFinder.textView(R.id.deal_detail_list_status_tv);
                        typeView = mViewFinder.textView(R.id.deal_detail_list_type_tv);
                        feeView = mViewFinder.textView(R.id.deal_detail_list_fee_tv);
                    }

                    @Override
                    public void setViews() {

                    }

                    @Override
                    public void handleData(TxnLog txnLog, int position) {
                        timeView.setText(txnLog.getIntTxnDt());
                        statusView.setText(txnLog.getStatus());
                        typeView.setText(txnLog.getType());
                        // The colour test reads back the text just set, so a row whose type equals
                        // 消费 gets the golden amount colour and every other type gets the red one.
                        if ("消费".equals(typeView.getText().toString())) {
                            feeView.setTextColor(ContextCompat.getColor(PaymentsDetailActivity.this, R.color.golden));
                        } else {
                            feeView.setTextColor(ContextCompat.getColor(PaymentsDetailActivity.this, R.color.price_red));

                        }
                        // The amount arrives as a whole-number string in hundredths; for example
                        // "12345" parses to 12345, divides to 123.45 and prints as 123.45, while
                        // "5" prints as 0.05.
                        DecimalFormat format = new DecimalFormat("0.00");
                        int txnFee = Integer.parseInt(txnLog.getTxnAt());
                        double fee = txnFee / 100.0;
                        feeView.setText(String.valueOf(format.format(fee)));
                    }
                };
            }
        };

        mRecyclerView.setAdapter(mCommonRcvAdapter);

        // Binds a placeholder text to the list for when it has no rows.
        TViewUtil.EmptyViewBuilder.getInstance(this)
                .setEmptyText("暂无内容")
                .bindView(mRecyclerView);


        // Calendar.add rolls the year back when needed, so opening the screen in February gives a
        // November begin date in the previous year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        beginDate = calendar.getTime();
        endDate = new Date();
        beginTv.setText(DateTimeUtility.getYearMonthString(beginDate));
        endTv.setText(DateTimeUtility.getYearMonthString(endDate));

    }

    /**
     * Shows a loading indicator, then builds the request from the current range and the stored
     * card number; the trailing 1 and 12 are passed to the request builder as they stand.
     */
    private void getTradeDetails() {
        LoadViewUtils.show(this, "");

        String cardNumber = Prefs.with(this).read("cardNumber");
        // Both ends are formatted as yyyyMMdd, so any time of day from the picker or the default
        // is dropped and only the calendar date is sent.
        Map<String, String> map = DataUtils.getTradeDetail(DateTimeUtility.getDateTimeString(beginDate, "yyyyMMdd"), DateTimeUtility.getDateTimeString(endDate, "yyyyMMdd"), cardNumber, 1, 12);
        // The request is stamped with the current time in milliseconds and names the remote method
        // to call; the callback below parses the reply.
        HttpEngine.AllInPay(this, new CommonRequest(new Date().getTime(), "allinpay.ggpt.ecard.txnlog.getVirtualLog", map), new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The loading indicator is dismissed at the top of both the success and the error
                // path, so a reply always takes it down.
                LoadViewUtils.dismiss();
                // An empty body leaves the current list untouched.
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = JsonUtility.parseJsonObject(s);
                    JSONObject object = jsonObject.optJSONObject("ggpt_ecard_txnlog_getVirtualLog_response");
                    // an error reply carries no response object; treat it like an empty result
                    JSONObject txnArray = object != null ? object.optJSONObject("txn_log_arrays") : null;
                    if (txnArray != null) {
                        JSONArray array = txnArray.optJSONArray("txn_log");
                        // A container without a txn_log array also leaves the list as it was,
                        // unlike a missing container, which clears it.
                        if (array != null) {
                            List<TxnLog> txnLogs = JSON.parseArray(array.toString(), TxnLog.class);
                            // The parsed list replaces the adapter's data, and a full refresh then
                            // redraws every row.
                            mCommonRcvAdapter.setData(txnLogs);
                            mCommonRcvAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Clearing the adapter's own list in place and notifying empties the
                        // screen, so the placeholder text can appear.
                        mCommonRcvAdapter.getData().clear();
                        mCommonRcvAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadViewUtils.dismiss();
            }
        });

    }
}
