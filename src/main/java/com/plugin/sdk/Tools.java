/*
 * Static helpers a Unity game can call for clipboard copy and paste, the device id, the HTTP user
 * agent, and reading packaged asset files as bytes or text. Every method except the user-agent
 * lookup fetches a system service or the asset manager from UnityPlayer.currentActivity on each
 * call, so no state is kept between calls.
 */
package com.plugin.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

public class Tools {
	/**
	 * Replaces the whole primary clip with one plain-text item labelled "text".
	 */
	public static void Copy(String text) {
		ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text",text));
	}
	
	public static String GetIMEI(){
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
	}
	
	public static String GetUserAgentString(){
		// Returns null if the property is unset.
		return System.getProperty("http.agent");
	}
	
	public static String Paste(){
		ClipData clip = ((ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// An empty clipboard, or one that holds no text, pastes as "".
		CharSequence text = clip != null ? clip.getItemAt(0).getText() : null;
		return text != null ? text.toString() : "";
	}
	
	/**
	 * Sizes the buffer from available() and fills it with a single read; if the asset cannot be
	 * opened or read, the stack trace is printed and null is returned.
	 */
	public static byte[] ReadBytes(String path){
		byte[] buffer;
		try {
			InputStream in = UnityPlayer.currentActivity.getAssets().open(path);
			int length = in.available();
			buffer = new byte[length];
			in.read(buffer);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null;
		}
		return buffer;
	}
	
	public static String ReadText(String path){
		byte[] buffer = ReadBytes(path);
		// Decodes with the platform default charset, and turns the null from a failed read into
		// "".
		return buffer != null ? new String(buffer) : "";
	}
}
