package cn.mm.ecommerce.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.framework.fragment.BaseFragment;

import mm.cn.ecommerce.R;

/**
 * Product detail footer page with the purchase notes (购买须知).
 * The caller's two arguments are not read.
 */
public class PurchaseNotesFragment extends BaseFragment {

    public static PurchaseNotesFragment newInstance(String param1, String param2) {
        return new PurchaseNotesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purchase_notes, container, false);
    }
}
