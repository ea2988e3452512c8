/*
 * A BasePagerAdapter subclass that reports zero pages, with createItem and getViewFromItem
 * returning null, so a pager using it shows nothing.
 */
package cn.mm.ecommerce.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import cn.mm.external.adapter.BasePagerAdapter;

public class EnterpriseShowBannerPagerAdapter extends BasePagerAdapter {
    @Override
    protected Object createItem(ViewGroup container, int position) {
        return null;
    }

    @NonNull
    @Override
    protected View getViewFromItem(Object item, int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
