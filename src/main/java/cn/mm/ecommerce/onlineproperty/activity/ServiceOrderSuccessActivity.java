/*
 * Confirmation screen for a service order. It takes the ServiceOrder parcelable and the service
 * type name from the intent extras and shows the order id as the order number, along with the type
 * name and the company address. onCreate binds the views in initView before getData fills them.
 * Both the on-screen back button and the toolbar back arrow go through onBackPressed.
 */
package cn.mm.ecommerce.onlineproperty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.mm.ecommerce.onlineproperty.datamodel.ServiceOrder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.ViewFinder;

import mm.cn.ecommerce.R;

public class ServiceOrderSuccessActivity extends BaseActivity {
    private Activity mActivity;
    private TextView orderNo;
    private TextView serviceTypeNameTv;
    private TextView address;
    private Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_service_property_order_success);
        initView();
        // This must come after initView, because getData writes into the views it finds.
        getData();
    }

    private void initView()
    {
        ViewFinder viewFinder = new ViewFinder(mActivity);
        orderNo = (TextView) viewFinder.find(R.id.tv_maintenance_ordered_order_no);
        serviceTypeNameTv = (TextView) viewFinder.find(R.id.tv_maintenance_order_service_type_name);
        address = (TextView) viewFinder.find(R.id.tv_maintenance_ordered_address);
        backBtn = (Button) viewFinder.find(R.id.btn_maintenace_back);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void getData()
    {
        Intent intent = getIntent();
        // Uses the same "serviceOrder" and "serviceTypeName" keys as ParkingApplyActivity. Without
        // the order extra, all three views keep their layout text.
        ServiceOrder serviceOrder = intent.getParcelableExtra("serviceOrder");
        String serviceTypeName = intent.getStringExtra("serviceTypeName");

        if(serviceOrder != null)
        {
            orderNo.setText(serviceOrder.getId());
            // A missing type name is shown as an empty string rather than passing null to the
            // view.
            serviceTypeNameTv.setText(TextUtils.isEmpty(serviceTypeName) ? "" : serviceTypeName);
            address.setText(serviceOrder.getCompanyAddr());
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        CommonToolbar commonToolbar = (CommonToolbar) toolbar;
        commonToolbar.setTitle("下单成功");

        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
