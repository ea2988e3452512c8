/*
 * Names the two kinds of indoor map data and converts each to and from the strings "0" and "1".
 */
package cn.mm.hkairport.map.common;

import cn.mm.exception.ApplicationException;

public enum MapDataType {
	//普通室内地图
	NormalIndoorMap,
	//停车室内地图
	ParkingIndoorMap;
	
	public String covert2String(){
		if(this.equals(MapDataType.NormalIndoorMap)){
			return "0";
		}
		else if(this.equals(MapDataType.ParkingIndoorMap)){
			return "1";
		}
		
		return "0";
	}
	
	/**
	 * Any other string throws ApplicationException, and a null value throws NullPointerException
	 * at equals.
	 */
	public static MapDataType valueOfString(String value){
		if(value.equals("0")){
			return MapDataType.NormalIndoorMap;
		}
		else if(value.equals("1")){
			return MapDataType.ParkingIndoorMap;
		}
		
		throw new ApplicationException("MapDataType.valueOf", "Illegal value in MapDataType type "+value);
	}
}
