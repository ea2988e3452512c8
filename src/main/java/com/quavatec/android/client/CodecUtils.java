/*
 * Java entry points for native encode, decode, encryption and CRC routines. The static block loads
 * the "LockCore" library when the class is first initialised, before any native method can run; if
 * the library cannot be loaded, that first use fails with a link error.
 */
package com.quavatec.android.client;

import android.util.Log;

/**
 * 
 * @ClassName: CodecUtils
 * @Description: 编解码工具类
 * 
 */
public class CodecUtils {
	static {
		Log.i("tag","初始化本地jni代码");
		System.loadLibrary("LockCore");
	}
	/*************************native 方法**********************/
	public static native byte[] encodeWithEncrypt(byte[] data, byte key);

	public static native byte[] decodeWithEncrypt(byte[] data, byte key);

	public static native byte crccompute(byte[] data);

	public static native byte[] encode(byte[] data);

	public static native byte[] decode(byte[] data);
	
	public static native String stringFromJNI();
}
