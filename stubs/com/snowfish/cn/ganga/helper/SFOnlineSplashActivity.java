/*
 * Stand-in for the channel helper's splash screen (not rebuilt here): it shows the background
 * colour, then calls onSplashStop from the main looper.
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class SFOnlineSplashActivity extends Activity {
	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = new View(this);
		view.setBackgroundColor(getBackgroundColor());
		setContentView(view);
		new Handler(Looper.getMainLooper()).post(this::onSplashStop);
	}
}
