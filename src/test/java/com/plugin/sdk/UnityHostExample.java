package com.plugin.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.TelephonyManager;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the plug-in as the game would (Robolectric plays Android) and plays Unity's part: each
 * line of the calls file (-Dcalls=FILE) is a call to SDKModule, "Name" or "Name <json text>", or
 * "account <channelUserId> <token> <channelId> <productCode> <userName>", a person signing in on
 * the channel's screen. It prints what Unity received and what the channel helper was given.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		Activity splash = Robolectric.setupActivity(SplashActivity.class);
		ShadowLooper.idleMainLooper();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// The device: a person grants the phone-state permission; the phone has an IMEI and the
		// runtime a user agent.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(main.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
		print();

		String file = System.getProperty("calls", "src/test/java/com/plugin/sdk/calls.txt");
		for (String line : Files.readAllLines(Paths.get(file))) {
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line);
			String[] call = line.trim().split(" ", 2);
			if (call[0].equals("account")) {
				String[] a = call[1].split(" ");
				SFOnlineHelper.setAccount(new SFOnlineUser(a[0], a[1], a[2], a[3], a[4]));
			} else if (call.length == 1) {
				Object result = SDKModule.class.getMethod(call[0]).invoke(null);
				if (result != null) {
					System.out.println("  returned " + result);
				}
			} else {
				SDKModule.class.getMethod(call[0], String.class).invoke(null, call[1]);
			}
			ShadowLooper.idleMainLooper();
			print();
		}
	}

	private static void print() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("Unity") || item.tag.equals("SFOnlineHelper")) {
				System.out.println("  " + item.tag + ": " + item.msg);
			}
		}
		ShadowLog.clear();
	}
}
