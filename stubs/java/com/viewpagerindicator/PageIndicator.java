// Stand-in for ViewPagerIndicator 2.4 (com.viewpagerindicator, not on Central): an indicator that follows the pages of a ViewPager.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator {

    void setViewPager(ViewPager view);
}
