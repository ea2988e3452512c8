/*
 * Shows the user's saved addresses fetched from the server and works in two modes chosen by the
 * "FromMy" extra. In that mode a tapped row opens EditAddressActivity; otherwise the tapped
 * AddressInfo is returned to the caller and the screen closes. The menu item opens
 * AddAddressActivity. Both child screens use the same request code, and a RESULT_OK from either
 * triggers getAddressList() again to refresh the rows.
 */
package cn.mm.ecommerce.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.mm.ecommerce.datamodel.AddressInfo;
import cn.mm.ecommerce.datamodel.MyJsonCallback;
import cn.mm.ecommerce.datamodel.MyResponse;
import cn.mm.ecommerce.requestItem.GetAddressList;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.http.HttpEngine;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

import okhttp3.Call;
import okhttp3.Response;

public class AddressManagementActivity extends BaseActivity {

    /**
     * Used for both the add and edit screens, so a RESULT_OK from either one reloads the list.
     */
    private static final int REQUEST_ADD_ADDRESS = 1002;

    private Activity mActivity;
    private NavigationBar mNavigationBar;
    private QuickAdapter<AddressInfo> adapter;
    private ListView mListView;
    private LinearLayout noAddressLL;
    /**
     * Chooses what a tap does: true opens the editor, false returns the tapped address to the
     * caller.
     */
    private boolean fromMy = false;

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        setHaveToolbar(false);
        setContentView(R.layout.layout_address_management_activity);
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mNavigationBar.setDisplayBackButton(true)
                .setBackButtonImageResource(R.drawable.back_selector)
                .setOnBackButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }).setTitle("地址管理").addItem(0, "添加地址", null)
                .setOnMenuItemClickListener(new NavigationBar.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int id) {
                        Intent intent = new Intent(AddressManagementActivity.this, AddAddressActivity.class);
                        startActivityForResult(intent, REQUEST_ADD_ADDRESS);
                    }
                });

        mListView = (ListView) findViewById(R.id.list_view1);
        adapter = new QuickAdapter<AddressInfo>(mActivity, R.layout.layout_address_list_item, new ArrayList<AddressInfo>()) {
            @Override
            protected void convert(BaseAdapterHelper helper, AddressInfo item) {

                ImageView defaultView = helper.getView(R.id.default_view);
                // Only an isDefault of 1 shows the marker; INVISIBLE keeps the marker's space, so
                // rows stay the same width.
                if (item.getIsDefault() == 1) {
                    defaultView.setVisibility(View.VISIBLE);
                } else {
                    defaultView.setVisibility(View.INVISIBLE);
                }
                helper.setText(R.id.tv_am_user_name, item.getName());
                helper.setText(R.id.tv_am_user_mobile, item.getMobile());
                // The province, city, region and street are joined without separators.
                helper.setText(R.id.tv_am_address, item.getProvinceName() + item.getCityName() + item.getRegionName() + item.getStreet());
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                AddressInfo addressInfo = (AddressInfo) parent.getAdapter().getItem(position);
                // The flag is read at tap time, so it reflects the extra assigned later in
                // onCreate.
                if (fromMy) {
                    startActivityForResult(new IntentBuilder()
                            .context(AddressManagementActivity.this)
                            .activity(EditAddressActivity.class)
                            .extra("addressInfo", addressInfo)
                            .build(), REQUEST_ADD_ADDRESS);
                } else {
                    // In picker mode the address goes back in the "addressInfo" extra with
                    // RESULT_OK, and the screen closes.
                    data.putExtra("addressInfo", addressInfo);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // A missing extra means picker mode.
        fromMy = getIntent().getBooleanExtra("FromMy", false);

        noAddressLL = (LinearLayout) findViewById(R.id.ll_no_address);

        getAddressList();

    }

    private void getAddressList() {

        // The stored mobile number and ticket identify the user to the list request.
        final String customer = Prefs.with(mActivity).read("mobileNum");
        final String ticket = Prefs.with(mActivity).read("ticket");


        HttpEngine.invoke(this, new GetAddressList(customer, ticket), new MyJsonCallback() {
            @Override
            public void onSuccess(MyResponse myResponse, Call call, Response response) {
                List<AddressInfo> addresses = myResponse.getAddress();

                // A null or empty list clears the old rows and shows the empty-state layout
                // instead.
                if (addresses == null || addresses.size() == 0) {
                    adapter.clear();
                    noAddressLL.setVisibility(View.VISIBLE);
                    return;
                }
                noAddressLL.setVisibility(View.GONE);
                // Replaces the rows as a whole, so edited or removed addresses do not linger.
                adapter.replaceAll(addresses);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the server after a successful add or edit.
        if (requestCode == REQUEST_ADD_ADDRESS && resultCode == RESULT_OK) {
            getAddressList();
        }
    }
}
