package cn.mm.external.adapter.item;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * One row (or page) of a CommonRcvAdapter / CommonPagerAdapter: it names its layout, finds its views
 * once, and is handed each data item to show.
 */
public interface AdapterItem<T> {

    /**
     * @return 条目的布局
     */
    @LayoutRes
    int getLayoutResId();

    /**
     * 初始化 view，只调用一次
     */
    void bindViews(@NonNull View root);

    /**
     * 设置 view 的参数，只调用一次
     */
    void setViews();

    /**
     * 根据数据来设置 view
     *
     * @param t        数据
     * @param position 位置
     */
    void handleData(T t, int position);
}
