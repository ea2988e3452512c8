/*
 * Service url constants, all built on BASE_URL, which is the mall.server system property (or a
 * default host) followed by the /BOSS/services path.
 */
package cn.mm.lib.http;

public class Urls {

	/* 服务器 URL */
	public static final String BASE_URL = System.getProperty("mall.server", "http://203.0.113.9:18088") + "/BOSS/services";

	/* 图片下载 URL */
	public static final String MILATRO_IMAGE_DOWNLOAD_URL = BASE_URL;

	/* 地图版本 URL */
	public static final String Check_Map_Version_URL = BASE_URL;

	/* 地图下载服务 URL */
	public static final String MAP_DOWNLOAD_URL = BASE_URL + "/MapDownload";

	/* 一触即发接口基地址 */
	public static final String HK_PUSH_BASE_URL = BASE_URL;

}
