/*
 * Integer modes passed to HttpEngine.invokeAsync that choose cached data, a server request or
 * both, and how often the callback fires.
 */
package cn.mm.lib.http;

public interface HttpInvokeType {

	/**
	 * 同时访问缓存数据和服务器数据
	 */
	public static final int CACHE_AND_SERVER = 0;

	/**
	 * 首先访问缓存，只有当缓存失败后才去访问服务器
	 */
	public static final int CACHE_OR_SERVER = 1;

	/**
	 * 只访问缓存数据
	 */
	public static final int CACHE_ONLY = 2;

	/**
	 * 只从服务器获取数据
	 */
	public static final int SERVER_ONLY = 3;

	/**
	 * 先访问缓存再访问服务器，结果相同时只回调一次
	 */
	public static final int CACHE_SERVER_SAME_RESULT_ONE_CALL = 4;
}
