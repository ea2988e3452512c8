package cn.mm.external.adapter;

import android.view.View;

/**
 * Description: 定义Adapter数据列表item的点击事件
 */
public interface OnRcvItemClickListener<T> {

    /**
     * @param target 目标 view
     * @param data 点击的数据
     * @param position 位置
     */
    void onItemClicked(View target, T data, int position);
}
