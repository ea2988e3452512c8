/*
 * Shows a static brand page: the fragment only inflates its layout with a null parent, so root
 * layout parameters are not applied, and it sets up no data or listeners here.
 */
package cn.mm.ecommerce.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.framework.fragment.BaseFragment;

import mm.cn.ecommerce.R;

public class BrandFragment extends BaseFragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_brand_frament, null);
    }
}
