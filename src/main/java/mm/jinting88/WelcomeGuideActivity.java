/*
 * Full-screen first-launch guide that pages through image resources in a ViewPager, with a
 * CircleIndicator following the current page. The adapter builds one page per resource id in
 * datas. Only the last page shows a button, and that button opens MainActivity without animation
 * and finishes the guide.
 */
package mm.jinting88;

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

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends BaseActivity {
    private ViewPager mBanner;
    private CircleIndicator indicator;
    /**
     * Drawable resource ids, one per page; the adapter's count and the last-page test both come
     * from this list's size.
     */
    private List<Integer> datas = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHaveToolbar(false);//设置不支持ToolBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash_activity);
        mBanner = (ViewPager) findViewById(R.id.view_pager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        // With only one image, page 0 is also the last page, so the start button shows straight
        // away.
        datas.add(R.mipmap.splash_king_2);
        LauncherAdapter launcherAdapter = new LauncherAdapter();
        mBanner.setAdapter(launcherAdapter);
        // The adapter must be set before the indicator is attached, so the indicator can read the
        // page count.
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
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent; the view is attached to the container further down.
            View view = LayoutInflater.from(WelcomeGuideActivity.this).inflate(R.layout.layout_launcher_pager_item,null);
            ImageView startImage = (ImageView) view.findViewById(R.id.start_image);
            startImage.setScaleType(ImageView.ScaleType.FIT_XY);
            startImage.setImageResource(datas.get(position));
            Button button = (Button) view.findViewById(R.id.start_btn);
            // True only for the last page; for example, with one image, position 0 + 1 equals a
            // count of 1.
            if (getCount() == position + 1) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WelcomeGuideActivity.this,MainActivity.class);
                        startActivityNoAnim(intent);
                        WelcomeGuideActivity.this.finish();
                    }
                });
            } else {
                button.setVisibility(View.GONE);
            }
            // The pager expects instantiateItem to add the view itself and return it as the key
            // object, which isViewFromObject then compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
