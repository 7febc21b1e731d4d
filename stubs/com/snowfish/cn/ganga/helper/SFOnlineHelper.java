/*
 * Stand-in for the channel's sign-in and billing helper, which is not rebuilt here.
 * Init always succeeds. Login answers with the account that setAccount signed in (as a person on
 * the channel's screen would), or fails when there is none. Billing answers unpaid unless a
 * test's own call to setPaid(true) says otherwise. The channel has no exit dialog. Every other
 * call is logged under the tag "SFOnlineHelper".
 */
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.util.Log;

public class SFOnlineHelper {
	private static final String TAG = "SFOnlineHelper";
	private static SFOnlineLoginListener loginListener;
	private static SFOnlineUser account;
	private static boolean paid;

	/** The account that the channel's sign-in screen signs in next; null for none. */
	public static void setAccount(SFOnlineUser user) {
		account = user;
	}

	/** For tests only: whether billing charges the player. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		log("onCreate");
		listener.onResponse("success", "");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, Object params) {
		if (account == null) {
			loginListener.onLoginFailed("no account signed in", params);
		} else {
			loginListener.onLoginSuccess(account, params);
		}
	}

	public static void logout(Activity activity, Object params) {
		loginListener.onLogout(params);
	}

	public static void pay(Activity activity, int amount, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		log("pay " + amount + " " + itemName + " x" + count + " " + callBackInfo + " " + callBackUrl);
		if (!paid) {
			listener.onFailed("unpaid");
			return;
		}
		listener.onOderNo(callBackInfo);
		listener.onSuccess("paid");
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		listener.onNoExiterProvide();
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		log("setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
	}

	public static void setData(Activity activity, String key, String value) {
		log("setData " + key + " " + value);
	}

	public static void onDestroy(Activity activity) {
		log("onDestroy");
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onRestart(Activity activity) {
		log("onRestart");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}

	public static void onStop(Activity activity) {
		log("onStop");
	}

	private static void log(String msg) {
		Log.i(TAG, msg);
	}
}
