/*
 * Checks start-up. Idling the main looper lets the splash screen finish and start the next
 * activity. MainActivity, built from that started intent, must then become SDKModule.baseActivity,
 * the activity the bridge uses.
 */
package com.plugin.sdk;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashStartsMainActivityWhichBecomesTheBridgeTarget() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertSame(main, SDKModule.baseActivity);
	}
}
