package cn.mm.hkairport.wheelview;

/**
 * 回调接口：ScrollListener
 * 滑轮滚动时调用的接口
 */
public interface OnWheelScrollListener {
    /**
     * 滑轮开始滚动时调用
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滑轮结束滚动时调用
     */
    void onScrollingFinished(WheelView wheel);
}
