package com.milatro.maps.model;

import com.milatro.maps.callback.BaseRquestCallback;
import com.milatro.maps.entity.MapRequestEntity;

/**
 * 描述：地图版本信息模型
 */

public interface IMapVersionM {
    /*** 描述：获取当前建筑物的地图版本信息回调接口
     *
     */
    void getCurrentMapVersionItem(MapRequestEntity mapRequestEntity,BaseRquestCallback delegate);
}
