/*
 * Static bridge between Unity scripts and the current BaseActivity. Each entry that takes a string
 * parses it as JSON and forwards the object to the matching activity method, and SendMessage
 * carries results back to Unity. Create must run before any forwarder because it sets
 * baseActivity. Init must run before messages reach a target, because it sets the receiving object
 * and method names.
 */
package com.plugin.sdk;

import android.content.Context;
import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKModule {
	/**
	 * Set by Create from UnityPlayer.currentActivity and null until then, so a forwarder called
	 * earlier throws a NullPointerException.
	 */
	public static BaseActivity baseActivity;
	static final String BUGLY_ID = "YOUR_BUGLY_APP_ID";

	/**
	 * Unity object name and method name that SendMessage targets, both read from Init's JSON and
	 * null before Init.
	 */
	private static String functionName;
	private static String moduleName;

	public static void Bind(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		baseActivity.Bind(obj);
	}

	public static void CheckLogin(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		baseActivity.CheckLogin(obj);
	}

	public static void Copy(String text) {
		Tools.Copy(text);
	}

	public static void Create() {
		// The cast fails with a ClassCastException unless the current Unity activity is a
		// BaseActivity; crash reporting then starts with the application context.
		baseActivity = (BaseActivity) UnityPlayer.currentActivity;
		CrashReport.initCrashReport(baseActivity.getApplicationContext(),
				BUGLY_ID, false);
	}

	public static void Exit() throws JSONException {
		baseActivity.Exit();
	}

	public static void GetFriends() {
		baseActivity.GetFriends();
	}

	public static void GetInfo(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		baseActivity.GetInfo(obj);
	}

	public static void HandleReceive(Context context, Intent intent) {
		baseActivity.HandleReceive(context, intent);
	}

	public static void Init(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		moduleName = root.getString("moduleName");
		functionName = root.getString("functionName");

		// The same object goes first to the activity's Init and then to the game as "OnInit", with
		// SendMessage adding "handler" to it afterwards.
		JSONObject obj = new JSONObject();
		obj.put("deviceId", Tools.GetIMEI());
		obj.put("userAgent", Tools.GetUserAgentString());
		baseActivity.Init(obj);
		SendMessage("OnInit", obj);
	}

	public static void Login(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		baseActivity.Login(obj);
	}

	public static void Logout() {
		baseActivity.Logout();
	}

	public static String Paste() {
		return Tools.Paste();
	}

	public static void Pay(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		baseActivity.Pay(obj);
	}

	public static void Quit() {
		baseActivity.Quit();
	}

	public static void SendData(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		baseActivity.SendData(obj);
	}

	public static void SendMessage(String handler, final JSONObject obj) {
		try {
			// Adds the event name to the caller's object in place, so the game receives, for
			// example, {"state":false,"handler":"OnExit"}.
			obj.put("handler", handler);
			UnityPlayer.UnitySendMessage(moduleName, functionName,
					obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void Share(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		baseActivity.Share(obj);
	}

	public static void ShowShareUI(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		baseActivity.ShowShareUI(obj);
	}

	public static void ShowUserCenter() {
		baseActivity.ShowUserCenter();
	}
}
