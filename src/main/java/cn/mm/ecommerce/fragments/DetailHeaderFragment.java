/*
 * Shows a swipeable header of two fixed drawable images in a ViewPager, with a centered circle
 * indicator under it. onAttach stores the Context, and onViewCreated later passes it to the pager
 * adapter, since the fragment lifecycle attaches before it creates the view. onViewCreated sets
 * the adapter, feeds it drawable resource ids and selects the first page, then binds the
 * indicator. A scroll-delegate callback can be registered through the setter for the nested
 * interface.
 */
package cn.mm.ecommerce.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.ecommerce.adapter.DetailHeaderPagerAdapter;
import cn.mm.framework.fragment.BaseFragment;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import mm.cn.ecommerce.R;

public class DetailHeaderFragment extends BaseFragment {

    public static DetailHeaderFragment newInstance(String param1, String param2) {
        return new DetailHeaderFragment();
    }

    public DetailHeaderFragment() {
    }

    private ViewPager mViewPager;

    private CirclePageIndicator mIndicator;

    private DetailHeaderPagerAdapter mPagerAdapter;


    /**
     * Set in onAttach, which runs before onCreateView and onViewCreated, so it is non-null when
     * the adapter is built.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_header, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) view.findViewById(R.id.header_viewpager);
        // The adapter goes on the pager before it gets data, and its data is filled in right
        // after.
        mPagerAdapter = new DetailHeaderPagerAdapter(mContext);
        mViewPager.setAdapter(mPagerAdapter);

        // Holds drawable resource ids rather than images; list order is page order, so index 0 is
        // default_image_300_220.
        List<Integer> data = new ArrayList<>();
        data.add(R.drawable.default_image_300_220);
        data.add(R.drawable.ic_demo_header);
        mPagerAdapter.setData(data);
        mViewPager.setCurrentItem(0);

        // The indicator is bound only after the pager has an adapter, because the indicator
        // library's setViewPager rejects a pager that has none.
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.pager_indicator);
        mIndicator.setCentered(true);
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Holds whatever setOnChild1ScrollDelegate last stored; it stays null until that setter is
     * called.
     */
    private OnChild1ScrollDelegate mChild1ScrollDelegate;

    public void setOnChild1ScrollDelegate(OnChild1ScrollDelegate onChild1ScrollDelegate) {
        mChild1ScrollDelegate = onChild1ScrollDelegate;
    }

    /**
     * Callback type taking the scrolled view and its vertical scroll offset in pixels.
     */
    public interface OnChild1ScrollDelegate {
        public void onChild1Scrolled(View view, int scrollY);
    }
}
