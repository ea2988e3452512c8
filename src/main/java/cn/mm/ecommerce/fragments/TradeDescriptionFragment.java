package cn.mm.ecommerce.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.framework.fragment.BaseFragment;

import mm.cn.ecommerce.R;

/**
 * Product detail footer page with the product description (商品说明).
 * The caller's two arguments are not read.
 */
public class TradeDescriptionFragment extends BaseFragment {

    public static TradeDescriptionFragment newInstance(String param1, String param2) {
        return new TradeDescriptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trade_description, container, false);
    }
}
