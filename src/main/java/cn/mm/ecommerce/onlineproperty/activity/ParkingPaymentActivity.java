/*
 * Shows the parking fee options fetched from the server and lets the user pick a billing period to
 * see its price. onCreate binds the views and then calls getData. Its callback parses the response
 * into a ParkingPayment and fills periodHashMap (period label to price text) and periodList (the
 * labels in response order). It then shows the first period with its price, plus the fee notes.
 * Tapping the select row calls onOptionPicker, which does nothing until periodList is filled and
 * otherwise opens a picker whose choice updates the period and price views from periodHashMap.
 */
package cn.mm.ecommerce.onlineproperty.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mm.ecommerce.onlineproperty.datamodel.ParkingPayment;
import cn.mm.ecommerce.onlineproperty.requestItem.ParkingPaymentInvokeItem;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.widget.picker.OptionPicker;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.JSONUtils;

import com.lzy.okgo.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkingPaymentActivity extends BaseActivity {
    private Activity mActivity;
    private RelativeLayout selectRl;
    private TextView periodTv;
    private TextView priceTv;
    private TextView contentTitleTv;
    private TextView contentTv;
    private ParkingPayment parkingPayment;
    /**
     * Maps each period label to its price string in the order the server listed them. periodList
     * holds the same keys, so a picker index and the map stay in step.
     */
    private LinkedHashMap<String, String> periodHashMap;
    private ArrayList<String> periodList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_parking_payment);
        initView();
        getData();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("停车缴费");
        commonToolbar.setBackgroundColor(Color.parseColor("#F7F7F7"));
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView()
    {
        selectRl = (RelativeLayout) this.findViewById(R.id.rl_parking_payment_select);
        selectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionPicker();
            }
        });

        periodTv = (TextView) this.findViewById(R.id.tv_parking_payment_period);
        priceTv = (TextView) this.findViewById(R.id.tv_parking_payment_price);
        contentTitleTv = (TextView) this.findViewById(R.id.tv_parking_payment_content_title);
        contentTv = (TextView) this.findViewById(R.id.tv_parking_payment_content);
    }

    /** 弹出单项选择 */
    public void onOptionPicker() {
        // These guards cover the time before the response arrives and responses with no usable
        // periods, when periodList is still null or empty.
        if(periodList == null)
            return;

        if(periodList.size() == 0)
            return;

        OptionPicker picker = new OptionPicker(this, periodList);
        picker.setOffset(1);
        // The picker starts on the first entry each time it opens, not on the period currently
        // shown.
        picker.setSelectedIndex(0);
        picker.setTextSize(20);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                periodTv.setText(item);
                // The picked label was taken from this map's own keys, so the lookup finds its
                // price.
                String price = periodHashMap.get(item);
                priceTv.setText(price);
            }
        });
        picker.show();
    }

    private void getData()
    {
        ParkingPaymentInvokeItem invokeItem = new ParkingPaymentInvokeItem();
        HttpEngine.center88(mActivity, invokeItem, new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                String reCode = JSONUtils.getString(body, "reCode", "");
                // Only this reCode is treated as success. Any other code leaves the views as the
                // layout defines them and periodList null.
                if(reCode.equals("CENTEREE400"))
                {
                    JSONObject contextJSONObject = JSONUtils.getJSONObject(body, "context", null);
                    if(contextJSONObject != null)
                    {
                        parkingPayment = new ParkingPayment();
                        // Missing id or unitPrice fields become 0.
                        parkingPayment.setId(JSONUtils.getInt(contextJSONObject, "id", 0));
                        parkingPayment.setUnitPrice(JSONUtils.getInt(contextJSONObject, "unitPrice", 0));

                        try {
                            // This local map shadows the field. The field is only set from
                            // parkingPayment.getPeriod() further down, once parsing has succeeded.
                            LinkedHashMap<String, String> periodHashMap = new LinkedHashMap<>();
                            // The period is read through JSONUtils.getString and parsed as an
                            // array of objects with key and value, so
                            // [{"key":"A","value":"10"},{"key":"B","value":"20"}] gives the map
                            // A→10, B→20. If it does not parse, the catch leaves the period unset,
                            // the size check below fails and the picker stays unavailable.
                            JSONArray periodJSONArray = new JSONArray(JSONUtils.getString(contextJSONObject, "period", ""));
                            for(int i = 0;i < periodJSONArray.length(); i++)
                            {
                             JSONObject periodJSONObject = periodJSONArray.getJSONObject(i);
                             String key = JSONUtils.getString(periodJSONObject, "key", "");
                             String value = JSONUtils.getString(periodJSONObject, "value", "");
                             // A repeated key overwrites the earlier price but keeps its first
                             // position, because re-inserting a key does not change LinkedHashMap
                             // insertion order.
                             periodHashMap.put(key, value);
                            }
                            parkingPayment.setPeriod(periodHashMap);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        parkingPayment.setContentTitle(JSONUtils.getString(contextJSONObject, "contentTitle", ""));
                        parkingPayment.setContent(JSONUtils.getString(contextJSONObject, "content", ""));

                        if(parkingPayment != null && parkingPayment.getPeriod() != null && parkingPayment.getPeriod().size() > 0)
                        {
                            periodHashMap = parkingPayment.getPeriod();

                            // Built from the key set, so index 0 is the first period in the
                            // response, which is shown at once with its price.
                            periodList = new ArrayList<>();
                            Iterator iterator = periodHashMap.keySet().iterator();
                            while (iterator.hasNext())
                            {
                                String key = (String) iterator.next();
                                periodList.add(key);
                            }

                            periodTv.setText(periodList.get(0));
                            String price = periodHashMap.get(periodList.get(0));
                            priceTv.setText(price);
                        }

                        // The payment-notes label is added in front even when contentTitle is
                        // empty.
                        contentTitleTv.setText("缴费说明：" + parkingPayment.getContentTitle());
                        if(!TextUtils.isEmpty(parkingPayment.getContent())){
                            // Semicolons become line breaks, so "a;b" shows as two lines. Empty
                            // content leaves the view untouched.
                            String content = parkingPayment.getContent().replace(";", "\n");
                            contentTv.setText(content);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Only defers to StringCallback's own handling, so a failed request changes no
                // views here.
                super.onError(call, response, e);
            }
        });
    }
}
