/*
 * Confirmation screen after a parking application. It reads the ServiceOrder parcelable and the
 * service type name from the intent extras and shows the contact, type name, phone number and
 * plate number. onCreate binds the views in initView before getData fills them, since getData
 * writes straight into those TextViews. Both the on-screen back button and the toolbar back arrow
 * go through onBackPressed.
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

public class ParkingApplyServiceOrderSuccessActivity extends BaseActivity {
    private Activity mActivity;
    private TextView userNameTv;
    private TextView serviceTypeNameTv;
    private TextView contactTelTv;
    private TextView carNoTv;
    private Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_parking_apply_service_property_order_success);
        initView();
        // This must follow initView, because calling getData first would write into view fields
        // that are still null.
        getData();
    }

    private void initView()
    {
        ViewFinder viewFinder = new ViewFinder(mActivity);
        userNameTv = (TextView) viewFinder.find(R.id.tv_parking_apply_user_name);
        serviceTypeNameTv = (TextView) viewFinder.find(R.id.tv_parking_apply_service_type_name);
        contactTelTv = (TextView) viewFinder.find(R.id.tv_parking_apply_contact_tel);
        carNoTv = (TextView) viewFinder.find(R.id.tv_parking_apply_car_no);
        backBtn = (Button) viewFinder.find(R.id.btn_parkng_apply_back);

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
        // The keys match the ones ParkingApplyActivity.submit writes. If the order extra is
        // absent, every text view keeps its layout contents and the type name is not shown either.
        ServiceOrder serviceOrder = intent.getParcelableExtra("serviceOrder");
        String serviceTypeName = intent.getStringExtra("serviceTypeName");

        if(serviceOrder != null)
        {
            userNameTv.setText(serviceOrder.getContact());
            // A missing type name is shown as an empty string rather than passing null.
            serviceTypeNameTv.setText(TextUtils.isEmpty(serviceTypeName) ? "" : serviceTypeName);
            contactTelTv.setText(serviceOrder.getContactTel());
            carNoTv.setText(serviceOrder.getCarNo());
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
