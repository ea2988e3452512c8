package cn.mm.hkairport.wheelview;

/**
 * 接口：WheelAdapter
 * 返回该条目的适配器,用于简单的轮。支持简单的值列表和数据。
 */
public interface WheelAdapter {
    /**
     * 获取条目数
     */
    int getItemsCount();

    /**
     * 获取一个指定的项目
     */
    String getItem(int index);

    /**
     * 获取项目的最大长度。
     */
    int getMaximumLength();
}
