package com.quavatec.android.client;

import android.content.Context;

import cn.mm.utils.Global;

/**
 * The Sciener client's application, which its helpers take texts and toasts from; in this app it is
 * the app's own context.
 */
public class SCAFApplication {

	public static Context getInstance() {
		return Global.getContext();
	}
}
