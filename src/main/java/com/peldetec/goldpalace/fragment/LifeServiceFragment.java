/*
 * Shows a life-service screen with a titled navigation bar and four buttons, and the fragment
 * itself handles their clicks. The repair and gardening buttons each open their own activity,
 * while the express and payment buttons only show a placeholder toast.
 */
package com.peldetec.goldpalace.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.ecommerce.onlineproperty.activity.GardeningRentalActivity;
import cn.mm.ecommerce.onlineproperty.activity.MaintenanceActivity;
import cn.mm.external.bar.NavigationBar;
import cn.mm.external.utils.IntentBuilder;
import cn.mm.framework.fragment.BaseFragment;
import cn.mm.utils.Toaster;
import cn.mm.utils.ViewFinder;

import com.lzy.goldpalace.R;

public class LifeServiceFragment extends BaseFragment implements View.OnClickListener {

    private NavigationBar mNavigationBar;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_lift_service_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewFinder finder = new ViewFinder(view);

         // The bar is looked up in the inflated layout and titled once when the view is created.
         mNavigationBar = finder.find(R.id.navigation_bar);
        mNavigationBar.setTitle("金廷八八");
        // All four buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        finder.onClick(R.id.repair_btn, this);
        finder.onClick(R.id.gardening_btn, this);
        finder.onClick(R.id.express_btn, this);
        finder.onClick(R.id.payments_btn, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.repair_btn) {
            // Each page opens through IntentBuilder with the host activity as context, so the
            // button has to be tapped while the fragment is attached.
            startActivity(new IntentBuilder().context(getActivity()).activity(MaintenanceActivity.class).build());
        } else if (v.getId() == R.id.gardening_btn) {
            startActivity(new IntentBuilder().context(getActivity()).activity(GardeningRentalActivity.class).build());
        }
        else if (v.getId() == R.id.express_btn) {
            // Express and payment have no screen yet and only show a toast.
            Toaster.toast("敬请期待");
        }
        else if (v.getId() == R.id.payments_btn) {
            Toaster.toast("敬请期待");
        }
    }
}
