package cn.mm.hkairport.wheelview;

/**
 * 回调接口：ChangedListener
 * WheelView中的值改变监听
 */
public interface OnWheelChangedListener {
    /**
     * 滚轮改变时调用
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
