/*
 * Callback interface for an NPLocationManager: implementers receive each located point, a failure
 * notice and the device heading, and every call passes the reporting manager.
 */
package com.milatro.maps;

import cn.milatro.data.NPLocalPoint;
import cn.milatro.locationengine.NPLocationManager;

public interface NPLocationManagerDelegate {

	/**
	 * 接收定位成功通知
	 * 
	 * @param localPoint
	 */
	void didUpdateLocation(NPLocationManager manager, NPLocalPoint localPoint);

	/**
	 * 接收定位失败通知
	 */
	void didFailUpdateLocation(NPLocationManager manager);
	
	/**
	 * 接收方向角
	 * @param radian
	 */
	void didUpdateDeviceHeading(NPLocationManager manager, double radian);
}
