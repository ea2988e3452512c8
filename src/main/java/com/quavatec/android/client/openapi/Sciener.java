/*
 * Keeps app credentials in one process-wide instance and starts an authorization screen whose
 * result comes back to the calling activity under request code 1. createInstance must run before
 * getInstance returns anything but null, and only its first call's arguments are kept.
 * authorizeClientSso checks whether the package named in packageName is installed. If it is, that
 * app's splash activity is launched with the full credential set; otherwise ScienerSdkBrowser is
 * launched with only the client id and redirect URI.
 */
package com.quavatec.android.client.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Sciener
{
	/**
	 * Shared instance; stays null until createInstance is first called.
	 */
	private static Sciener	sInstance;
	/**
	 * Request code for both startActivityForResult calls, so the caller's onActivityResult sees 1
	 * whichever branch ran.
	 */
	private static final int PICK_TOKENS = 1;
	private String response_tye = "token";		//请求的参数
	private String grant_type = "password";		//请求的参数
	private String scope;						//用户请求数据的权限
	private String appid;
	private String appsecret;
	private String redirect_uri;
	/**
	 * Used for the installed-package lookup and as the context for the browser intent; it is held
	 * for the life of the singleton.
	 */
	private Context context;
	final static  int HANDLER_GET_TOKEN_PARAMS = 0x0001;
	private SharedPreferences sharedPreferences;
	private String packageName = "com.quavatec.android.client";

	/**
	 * 构造函数内设置apppid等参数
	 * @param appid 
	 * @param appsecret
	 * @param scope 选择的权限
	 */
	private Sciener(String appid, String appsecret, String scope, String redirect_uri, Context context) {
		this.appid = appid;
		this.appsecret = appsecret;
		this.scope = scope;
		this.redirect_uri = redirect_uri;
		this.context = context;
	}
	
	/**
	 * 获取Sciener实例
	 * @return
	 */
	public static Sciener getInstance() {
		return sInstance;
	}
	
	/**
	 * Synchronized so that concurrent first calls build one instance. A second call with a
	 * different appid still returns the first instance, which keeps the old appid.
	 */
	public static synchronized Sciener createInstance(String appid, String appsecret, String scope, String redirect_uri, Context context) {
		if (sInstance == null) {
			sInstance = new Sciener(appid, appsecret, scope, redirect_uri, context);	
		}
		return sInstance;
	}
	
	/**
	 * 进行客户端认证
	 * 已安装客户端时走SSO认证，否则打开网页登录
	 * @param activity
	 * @return 固定返回1
	 */
	public int authorizeClientSso(Activity activity) {
		// client_id and redirect_uri go into both branches; is_SSO, client_secret and scope are
		// added only when the package is installed.
		Intent intent = new Intent();
		Bundle extras = new Bundle();
		extras.putString("client_id", appid);
		extras.putString("redirect_uri", redirect_uri);	
		if (isScienerPkgInstalled(packageName)) {
			// Here the target class is packageName + ".ui.SplashActivity".
			String activityName = packageName + ".ui.SplashActivity";
			ComponentName componentName = new ComponentName(packageName,activityName);
			extras.putBoolean("is_SSO", true);
            extras.putString("client_secret", appsecret);
            extras.putString("scope", scope);
			intent.putExtras(extras);
			intent.setComponent(componentName);
			activity.startActivityForResult(intent, PICK_TOKENS);
		} else {
			intent.setClass(context, ScienerSdkBrowser.class);
			intent.putExtras(extras);
			activity.startActivityForResult(intent, PICK_TOKENS);
		}

		return 1;
	}
	
	//判断 user_app 是否安装,如果没有安装，还是得用网页登录
		private boolean isScienerPkgInstalled(String packageName) {
			PackageInfo packageInfo = null;
			try {
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (packageInfo == null) {
				return false;
			} else {
				return true;
			}
		}

}
