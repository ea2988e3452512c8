/*
 * Shared integer result codes passed between the search, list and map screens.
 */
package cn.mm.hkairport.utils;

public class IntentConstance {

	public static int SEARCH_RESULT_CODE_FOR_CATEGORY = 10;//搜索页到列表页
	
	public static int SEARCH_RESULT_CODE_FOR_POIDATA = 11;//搜索页到poi页跳转
	
	public static int RETURN_NAVIGATION_RESULT_CODE = 12;// 列表页跳转主地图定位
}
