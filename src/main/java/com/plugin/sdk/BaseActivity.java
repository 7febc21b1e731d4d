/*
 * Base Unity activity whose public methods are the hooks SDKModule forwards game calls to. Most
 * hooks are empty here, so a subclass overrides only the ones its channel SDK supports. On
 * creation it registers itself with SDKModule, and the default Exit still answers the game.
 */
package com.plugin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.wemomo.game.dgty.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends UnityPlayerActivity {
	public void Bind(JSONObject json) throws JSONException {

	}

	public void CheckLogin(JSONObject json) throws JSONException {

	}

	/**
	 * Default exit sends "OnExit" with state false, so the game gets a reply even when no channel
	 * exit flow exists.
	 */
	public void Exit() throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("state", false);
		SDKModule.SendMessage("OnExit", obj);
	}

	public void GetFriends() {

	}

	public void GetInfo(JSONObject json) throws JSONException {

	}

	public void HandleReceive(Context context, Intent intent) {

	}

	public void Init(JSONObject json) throws JSONException {

	}

	public void Login(JSONObject json) throws JSONException {

	}

	public void Logout() {

	}

	public void Pay(JSONObject json) throws JSONException {

	}

	public void Quit() {

	}

	public void SendData(JSONObject json) throws JSONException {

	}

	public void Share(JSONObject json) throws JSONException {

	}

	public void ShowShareUI(JSONObject json) throws JSONException {

	}

	public void ShowUserCenter() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// SDKModule.Create runs after super.onCreate and finds this activity through
		// UnityPlayer.currentActivity.
		super.onCreate(savedInstanceState);
		SDKModule.Create();
	}
}
