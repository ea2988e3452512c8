package cn.mm.hkairport.wheelview;

/**
 * 回调接口：ClickingListener
 * WheelView条目点击的事件监听器
 */
public interface OnWheelClickedListener {
    /**
     * 单击条目时调用
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
