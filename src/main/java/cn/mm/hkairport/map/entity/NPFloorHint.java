/*
 * Carries a floor index and floor name inside a NPDirectionalHint, for route hints that mark a
 * floor rather than a direction.
 */
package cn.mm.hkairport.map.entity;

import cn.milatro.mapsdk.route.NPDirectionalHint;

import com.esri.core.geometry.Point;

public class NPFloorHint extends NPDirectionalHint {
	private String floorName="";
	private int floorIndex=0;
	public NPFloorHint(Point startPoint, Point endPoint, double sceneAngle) {
		super(startPoint, endPoint, sceneAngle);
	}
	
	public NPFloorHint(int floorIndex,String floorName)
	{
		// The parent receives fixed points (1,1) and angle 1, so only the floor fields set below
		// carry this hint's data.
		this(new Point(1,1),new Point(1, 1),1);
		this.floorIndex=floorIndex;
		this.floorName=floorName;
	}

	public String getFloorName() {
		return floorName;
	}
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}
	public int getFloorIndex() {
		return floorIndex;
	}
	public void setFloorIndex(int floorIndex) {
		this.floorIndex = floorIndex;
	}
	
}
