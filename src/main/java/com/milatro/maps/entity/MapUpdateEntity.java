package com.milatro.maps.entity;

/**
 * 描述：地图更新信息，IMapVersionV.showDialog 的参数
 */
public class MapUpdateEntity {
}
