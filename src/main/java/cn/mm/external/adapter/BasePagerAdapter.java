/*
 * Lets ViewPager page objects differ from their views: subclasses create the page object, and this
 * class adds, matches and removes its view through getViewFromItem.
 */
package cn.mm.external.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter 基类：子类生成页面对象 (createItem) 并给出它的 view (getViewFromItem)。
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // No position is known here, so -1 is passed; getViewFromItem must return the same view
        // without relying on the position.
        return view == getViewFromItem((T) object, -1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = createItem(container, position);
        View view = getViewFromItem(item, position);
        container.addView(view);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(getViewFromItem((T) object, position));
    }

    /**
     * 数据改变后所有页面都重建
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page
        // instead of keeping any.
        return POSITION_NONE;
    }

    protected abstract T createItem(ViewGroup container, int position);

    @NonNull
    protected abstract View getViewFromItem(T item, int position);
}
