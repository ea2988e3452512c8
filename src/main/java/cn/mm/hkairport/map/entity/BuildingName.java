package cn.mm.hkairport.map.entity;

/**
 * @ClassName: BuildingName
 * @Description: 这里主要定义T1,T2的标识的int值
 * 
 */
public class BuildingName {
	/**
	 * These are not final, so they are not compile-time constants and cannot be used as case
	 * labels.
	 */
	public static int T1 = 1;
	public static int T2 = 2;
}
