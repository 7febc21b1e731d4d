/*
 * Connects the game's SDKModule calls to the SFOnlineHelper SDK and reports results back through
 * SDKModule.SendMessage, mostly with a "state" flag. It forwards the activity lifecycle to the
 * helper and starts login, logout, exit and payment there. The init listener's result is kept in
 * initialized, and Login reaches the helper only once that flag is true. The login listener stores
 * the current user in userData, which SendData later reads for a fallback role name and which
 * logout clears.
 */
package com.plugin.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * Set only by initListener: true when the helper reports "success" in any letter case, and
	 * reset to false by any other response.
	 */
	boolean initialized = false;
	/**
	 * User from the last successful login; null before any login and after logout. The next login
	 * compares against it to detect an account switch.
	 */
	SFOnlineUser userData;

	private SFOnlineInitListener initListener = new SFOnlineInitListener() {

		@Override
		public void onResponse(String type, String msg) {
			initialized = type.equalsIgnoreCase("success");
		}
	};

	private SFOnlineLoginListener loginListener = new SFOnlineLoginListener() {

		// Builds the "OnLogin" payload; the failure path passes empty strings for userID and
		// token.
		private void completeLogin(boolean success, String userID, String token) {
			try {
				JSONObject obj = new JSONObject();
				obj.put("state", success);
				obj.put("userID", userID);
				obj.put("token", token);
				SDKModule.SendMessage("OnLogin", obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoginFailed(String error, Object info) {
			completeLogin(false, "", "");
		}

		@Override
		public void onLoginSuccess(SFOnlineUser data, Object info) {
			// When an earlier user exists and the channel user id differs, "OnSwitch" is sent
			// before the new "OnLogin", so the game sees the switch first; TextUtils.equals treats
			// two nulls as equal.
			if(userData != null && !TextUtils.equals(userData.getChannelUserId(), data.getChannelUserId())){
				SDKModule.SendMessage("OnSwitch", new JSONObject());
			}
			userData = data;
			String userID = data.getChannelUserId();
			// Joins four fields with colons; for example, user "u1", token "t", channel "c" and
			// product "p" give "u1:t:c:p".
			String token = userID + ":" + data.getToken() + ":" + data.getChannelId() + ":"
					+ data.getProductCode();
			completeLogin(true, userID, token);
		}

		@Override
		public void onLogout(Object info) {
			userData = null;
			SDKModule.SendMessage("OnLogout", new JSONObject());
		}
	};

	@Override
	public void CheckLogin(JSONObject json) {
		Login(json);
	}

	@Override
	public void Exit() {
		SFOnlineHelper.exit(this, new SFOnlineExitListener() {

			private void completeExit(boolean success) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("state", success);
					SDKModule.SendMessage("OnExit", obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNoExiterProvide() {
				completeExit(false);
			}

			@Override
			public void onSDKExit(boolean state) {
				// A false state sends nothing, so a cancelled exit produces no "OnExit" message.
				if (state) {
					completeExit(true);
				}
			}
		});
	}

	@Override
	public void Login(JSONObject json) {
		// Before init succeeds, login fails at once through the same listener, so the game still
		// gets "OnLogin" with state false.
		if (initialized) {
			SFOnlineHelper.login(this, "Login");
		} else {
			loginListener.onLoginFailed("", null);
		}
	}

	@Override
	public void Logout() {
		SFOnlineHelper.logout(this, "Logout");
	}

	@Override
	public void Pay(JSONObject json) throws JSONException {
		String productId = json.getString("productID");
		int amount = json.getInt("Amount");
		String chargePointName = json.getString("ChargePointName");
		String orderSerial = json.getString("orderSerial");

		String metaData = json.getString("metaData");
		// Keeps only the text before the first ";"; for example, "abc;def" becomes "abc", and a
		// value with no ";" stays whole.
		metaData = metaData.split(";")[0];
		// Passes amount, charge point name and the constant 1, then productId and orderSerial
		// joined by ";", for example "p1;o9", then the trimmed metaData.
		SFOnlineHelper.pay(this, amount, chargePointName, 1, productId + ";" + orderSerial,
				metaData, new SFOnlinePayResultListener() {

					private void completePay(boolean success) {
						try {
							JSONObject obj = new JSONObject();
							obj.put("state", success);
							SDKModule.SendMessage("OnPay", obj);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String msg) {
						completePay(false);
					}

					@Override
					public void onOderNo(String order) {
						System.out.print("Pay onOderNo : " + order);
					}

					@Override
					public void onSuccess(String msg) {
						completePay(true);
					}
				});
	}

	@Override
	public void SendData(JSONObject json) throws JSONException {
		String type = json.getString("id");
		// "server" events return before any other field is read, so such messages need only "id".
		if (type.equals("server")) {
			return;
		}
		String userID = json.getString("userID");
		String userName = json.getString("username");
		// An empty username is replaced by gameName followed by the logged-in user's name from
		// userData.
		if (userName.equals("")) {
			userName = json.getString("gameName") + userData.getUserName();
		}
		String userLevel = String.valueOf(json.getInt("userLevel"));
		String serverID = String.valueOf(json.getInt("serverID")); // 服务器ID，角色所在服务器的ID。
		String serverName = json.getString("serverName"); // 服务器名
		String currency = String.valueOf(json.getInt("currency")); // 账户余额
		String vipLevel = String.valueOf(json.getInt("vip"));
		String faction = json.getString("unionName");
		if (faction.equals("")) {
			// An empty unionName is replaced with a fixed string.
			faction = "\u93c3\u72b2\u5e9c\u5a32\ufffd";
		}
		String roleCTime = String.valueOf(json.getLong("creteRoleTime"));
		String roleLevelMTime = String.valueOf(json.getLong("creteRoleTime"));

		// The game's ids "createRole" and "levelUp" become "createrole" and "levelup" for setData;
		// other ids pass unchanged.
		type = type.replace("createRole", "createrole");
		type = type.replace("levelUp", "levelup");
		// "resource" sends only five basic fields through setRoleData; every other id sends the
		// full role JSON through setData.
		if (type.equals("resource")) {
			SFOnlineHelper.setRoleData(this, userID, userName, userLevel,
					serverID, serverName);
		} else {
			JSONObject obj = new JSONObject();
			obj.put("roleId", userID);
			obj.put("roleName", userName);
			obj.put("roleLevel", userLevel);
			obj.put("zoneId", serverID);
			obj.put("zoneName", serverName);
			obj.put("balance", currency);
			obj.put("vip", vipLevel);
			obj.put("partyName", faction);
			obj.put("roleCTime", roleCTime);
			obj.put("roleLevelMTime", roleLevelMTime);
			System.out.println("SendData : " + obj.toString());
			SFOnlineHelper.setData(this, type, obj.toString());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The init listener is given here, so initialized can turn true only after this call; the
		// login listener set next receives all later login and logout callbacks.
		SFOnlineHelper.onCreate(this, initListener);
		SFOnlineHelper.setLoginListener(this, loginListener);
	}

	/**
	 * Like the other lifecycle overrides below, this calls super first and then the matching
	 * SFOnlineHelper method.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SFOnlineHelper.onDestroy(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		SFOnlineHelper.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
	}
}
