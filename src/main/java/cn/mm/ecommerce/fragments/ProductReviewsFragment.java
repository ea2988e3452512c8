package cn.mm.ecommerce.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.framework.fragment.BaseFragment;

import mm.cn.ecommerce.R;

/**
 * Product detail footer page with the product reviews (商品评论).
 * The caller's two arguments are not read.
 */
public class ProductReviewsFragment extends BaseFragment {

    public static ProductReviewsFragment newInstance(String param1, String param2) {
        return new ProductReviewsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_product_reviews, container, false);
    }
}
