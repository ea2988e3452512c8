/*
 * Shows the lower part of a product detail screen as three swipeable pages under a tab strip. The
 * context saved in onAttach is handed to the pager adapter in onViewCreated. The adapter is set on
 * the pager before its pages are added, and tab titles come from the adapter once the tab strip is
 * linked.
 */
package cn.mm.ecommerce.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.ecommerce.adapter.DetailFooterFragmentAdapter;
import cn.mm.framework.fragment.BaseFragment;

import mm.cn.ecommerce.R;

public class DetailFooterFragment extends BaseFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private DetailFooterFragmentAdapter mFragmentAdapter;
    private Context mContext;

    public DetailFooterFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored, and no arguments are set.
     */
    public static DetailFooterFragment newInstance(String param1, String param2) {
        return new DetailFooterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_detail_footer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // The child fragment manager is used because the pages live inside this fragment. mContext
        // is already set here, since onAttach runs before onViewCreated.
        mFragmentAdapter = new DetailFooterFragmentAdapter(getChildFragmentManager(), mContext);
        mViewPager.setAdapter(mFragmentAdapter);

        Fragment tradeDescriptionFragment = TradeDescriptionFragment.newInstance("1", "1");
        Fragment purchaseNotesFragment = PurchaseNotesFragment.newInstance("1", "1");
        Fragment productReviewsFragment = ProductReviewsFragment.newInstance("1", "1");

        // Tab order follows the order of these addFrag calls.
        mFragmentAdapter.addFrag(tradeDescriptionFragment, "商品说明");
        mFragmentAdapter.addFrag(purchaseNotesFragment, "购买须知");
        mFragmentAdapter.addFrag(productReviewsFragment, "商品评论");

        // Linking is done after all three pages are added, so the tab strip builds one tab per
        // page from the adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
