/*
 * Builds the online-property menu as a two-column grid with an image header, where each cell opens
 * one service screen. onCreate pairs the category names from one resource array with icons from
 * another to fill PropertyCategory items. It gives these to OnlinePropertyAdapter together with a
 * click listener that maps a position to a destination. initToolbar sets the title and the back
 * action.
 */
package cn.mm.ecommerce.onlineproperty.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.mm.ecommerce.activity.Center88WebViewActivity;
import cn.mm.ecommerce.onlineproperty.DividerGridItemDecoration;
import cn.mm.ecommerce.onlineproperty.OnlinePropertyAdapter;
import cn.mm.ecommerce.onlineproperty.datamodel.PropertyCategory;
import cn.mm.external.http.Urls;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.activity.WebViewActivity;
import cn.mm.framework.toolbar.CommonToolbar;
import cn.mm.framework.toolbar.Toolbar;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class OnlinePropertyActivity extends BaseActivity {
    private Activity mActivity;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_online_property);
        recyclerView = (RecyclerView) findViewById(R.id.rv_online_property);
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity,2);
        // Position 0 spans both columns and every other position spans one, so the remaining cells
        // sit two per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0)
                    return 2;
                else
                    return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.ItemDecoration itemDecoration = new DividerGridItemDecoration(mActivity);
        recyclerView.addItemDecoration(itemDecoration);
        List<PropertyCategory> list  = new ArrayList<>();
        String[] strArr = getResources().getStringArray(R.array.online_property_category_name_array);
        TypedArray iconArr = getResources().obtainTypedArray(R.array.online_property_category_image_array);
        // i pairs each name with the icon at the same index, so both resource arrays must list the
        // categories in the same order. getResourceId gives 0 when an entry has no resource.
        int i=0;
        for (String name : strArr) {
            PropertyCategory item = new PropertyCategory();
            item.setImageRes(iconArr.getResourceId(i,0));
            item.setName(name);
            list.add(item);
            i++;
        }
        // A TypedArray must be recycled once it has been read, and no values can be read from it
        // afterwards.
        iconArr.recycle();
        OnlinePropertyAdapter onlinePropertyAdapter = new OnlinePropertyAdapter();
        onlinePropertyAdapter.setOnClickItemListener(new OnlinePropertyAdapter.OnClickItemListener() {
            @Override
            public void OnItemClick(View view, int pos) {
                // Position 0 opens nothing. Positions 1 to 8 each open one screen, and any other
                // position matches no case and does nothing.
                switch (pos) {
                    case 0:
                        break;
                    case 1:
                        startActivity(MaintenanceActivity.class);
                        break;
                    case 2:
                        startActivity(GardeningRentalActivity.class);
                        break;
                    case 3:
                        // This web screen gets its title and the express-mail URL from Urls as
                        // extras. Case 8 instead uses WebViewActivity's static helper with the
                        // service-charges URL.
                        Intent intent = new Intent(mActivity,Center88WebViewActivity.class);
                        intent.putExtra("title","快递收发");
                        intent.putExtra("url", Urls.getInstance().getExpressMailUrl());
                        startActivity(intent);
                        break;
                    case 4:
                        startActivity(ParkingPaymentActivity.class);
                        break;
                    case 5:
                        startActivity(ComplaintsActivity.class);
                        break;
                    case 6:
                        startActivity(WaterServiceActivity.class);
                        break;
                    case 7:
                        startActivity(ParkingApplyActivity.class);
                        break;
                    case 8:
                        WebViewActivity.startActivity(mActivity, Urls.getInstance().getServiceCharges());
                        break;
                }
            }
        });
        onlinePropertyAdapter.setData(list);

        // The header image fills its cell with CENTER_CROP and is handed to the adapter before the
        // adapter is attached to the list.
        ImageView imageView  = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.online_property_bg);
        onlinePropertyAdapter.setHeader(imageView);
        recyclerView.setAdapter(onlinePropertyAdapter);
    }

    /**
     * Shortcut that builds an explicit Intent for the given screen class and passes it to the
     * framework's startActivity(Intent).
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(mActivity,cls);
        startActivity(intent);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        // Expects BaseActivity to pass a CommonToolbar; any other Toolbar type makes this cast
        // throw.
        CommonToolbar commonToolbar =(CommonToolbar)toolbar;
        commonToolbar.setTitle("线上物业");
        commonToolbar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
