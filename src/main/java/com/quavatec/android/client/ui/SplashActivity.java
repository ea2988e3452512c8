package com.quavatec.android.client.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The Sciener client's start screen, which its home-screen shortcut opens; this app has none of
 * that client's screens, so it closes at once.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
