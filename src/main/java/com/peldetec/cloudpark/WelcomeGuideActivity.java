/*
 * Shows a full-screen, swipeable welcome guide of three images with a circle indicator, and leaves
 * for the main screen once the user taps the button on the last page. onCreate fills the image
 * list and wires the pager and indicator. The inner adapter builds each page on demand from that
 * list. Tapping start stores first_install as false in Prefs, then opens MainActivity and
 * finishes.
 */
package com.peldetec.cloudpark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.mm.external.widget.CircleIndicator;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

import mm.jinting88.MainActivity;
import mm.jinting88.R;

public class WelcomeGuideActivity extends BaseActivity {

    private ViewPager mBanner;
    /**
     * Image resource ids, one per guide page, in swipe order. The adapter's page count and its
     * last-page test both read this list, so adding an id adds a page and moves the start button
     * to the new last page.
     */
    private List<Integer> datas = new ArrayList<>();

    private CircleIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHaveToolbar(false);
        // Must run before setContentView below, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 全屏设置，隐藏窗口所有装饰
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash_activity);
        mBanner = (ViewPager) findViewById(cn.mm.park.R.id.view_pager);
        indicator = (CircleIndicator) findViewById(cn.mm.park.R.id.indicator);
        datas.add(R.mipmap.splash_xingyunhuiyuan_1);
        datas.add(R.mipmap.splash_xingyunhuiyuan_2);
        datas.add(R.mipmap.splash_xingyunhuiyuan_3);
        LauncherAdapter mAdapter = new LauncherAdapter();
        mBanner.setAdapter(mAdapter);
        indicator.setViewPager(mBanner);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    private class LauncherAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the page view itself as the
            // key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            // Pairs with the addView in instantiateItem, so pages the pager drops are also taken
            // out of the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated with no parent, then added to the container by hand at the end of this
            // method.
            View view = LayoutInflater.from(WelcomeGuideActivity.this).inflate(R.layout.layout_launcher_pager_item,null);
            ImageView mLauncherBannerIv = (ImageView)view.findViewById(R.id.start_image);
            mLauncherBannerIv.setScaleType(ImageView.ScaleType.FIT_XY);
            mLauncherBannerIv.setImageResource(datas.get(position));
            Button start = (Button) view.findViewById(R.id.start_btn);
            // True only on the final page: with three images, position 2 gives 3 == 2 + 1.
            if(getCount()==position+1){
                //最后一个页面，显示开始按钮
                start.setVisibility(View.VISIBLE);
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores first_install as false, opens MainActivity without a transition
                        // and finishes this guide, so back does not return to it.
                        Prefs.with(WelcomeGuideActivity.this).writeBoolean("first_install",false);
                        Intent it = new Intent(WelcomeGuideActivity.this, MainActivity.class);
                        startActivityNoAnim(it);
                        finish();
                    }
                });
            }else{
                // Pages other than the last hide the button with GONE, so it takes no layout
                // space.
                start.setVisibility(View.GONE);
            }
            container.addView(view);
            return view;
        }

    }

}
