package com.milatro.maps.presenter;

/**
 * 描述：地图版本信息controller
 */

public interface IMapVesionP {
}
