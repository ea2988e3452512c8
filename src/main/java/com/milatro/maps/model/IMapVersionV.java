package com.milatro.maps.model;

import android.content.Context;

import com.milatro.maps.entity.MapUpdateEntity;

/**
 * 描述：地图版本信息view视图
 */

public interface IMapVersionV {
    /***
     * 描述：用于请求得到数据结果的方法回调，给业务逻辑层提供用于处理业务逻辑的参数
     *
     */
    void loadData(Object o);

    /***
     * 描述：在界面上显示Dialog对话框方法
     *
     */
    void showDialog(MapUpdateEntity mapUpdateEntity,Context context);
}
