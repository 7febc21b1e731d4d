/*
 * Robolectric tests drive the Unity bridge through SDKModule's static calls and check the results
 * through Android log output. Replies to Unity are read from the "Unity" tag as "SDK.OnMessage
 * <json>" lines, and calls into the channel helper are read from the "SFOnlineHelper" tag. Before
 * each test, start() builds a fresh MainActivity, resets the helper's static account and paid
 * flag, and fixes the device id and user agent. Tests clear the log before the call they check,
 * and onlyReply clears it again after reading.
 */
package com.plugin.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Each bridge call, made through SDKModule as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	/**
	 * Kept so the lifecycle test can step the same activity through pause, stop, restart and
	 * destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void start() throws Exception {
		// The helper's state is set through static calls, so it is reset here to keep a signed-in
		// account or paid flag from leaking between tests.
		SFOnlineHelper.setAccount(null);
		SFOnlineHelper.setPaid(false);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// The permission and device id are set after setup but before Init, so the OnInit reply
		// carries this exact id.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(main.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
		// With module "SDK" and function "OnMessage", each reply is logged with the "SDK.OnMessage
		// " prefix that replies() strips.
		SDKModule.Init("{\"moduleName\":\"SDK\",\"functionName\":\"OnMessage\"}");
	}

	/** The replies Unity received since the log was last cleared, each with its handler. */
	private static List<JSONObject> replies() throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// A line without the prefix fails the test, with the line itself as the message.
			assertTrue(item.msg, item.msg.startsWith("SDK.OnMessage "));
			out.add(new JSONObject(item.msg.substring("SDK.OnMessage ".length())));
		}
		return out;
	}

	/** Checks that one reply came since the log was last cleared, and clears it. */
	private static JSONObject onlyReply(String handler) throws Exception {
		List<JSONObject> replies = replies();
		ShadowLog.clear();
		// The list text is the failure message, so a wrong count shows every reply received.
		assertEquals(replies.toString(), 1, replies.size());
		assertEquals(handler, replies.get(0).getString("handler"));
		return replies.get(0);
	}

	/** What the channel helper was given since the log was last cleared. */
	private static List<String> channelCalls() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SFOnlineHelper")) {
			out.add(item.msg);
		}
		return out;
	}

	private static void signIn(String user) {
		// The fixed token parts and the "Nick" prefix give the expected token "u1:t9:c2:p3" and
		// the nickname "Nicku1" used in the role-name test.
		SFOnlineHelper.setAccount(new SFOnlineUser(user, "t9", "c2", "p3", "Nick" + user));
	}

	@Test
	public void initSendsDeviceIdAndUserAgent() throws Exception {
		// The log is not cleared first, so the OnInit reply logged during start() is the one
		// checked.
		JSONObject reply = onlyReply("OnInit");
		assertEquals("356938035643809", reply.getString("deviceId"));
		assertEquals("Dalvik/2.1.0 (Linux; U; Android 15)", reply.getString("userAgent"));
	}

	@Test
	public void loginIsRefusedUntilInitSucceeded() throws Exception {
		ShadowLog.clear();
		signIn("u1");
		// The flag is forced false after a successful setup, so login sees init as not done and
		// answers with state false and empty strings.
		main.initialized = false;
		SDKModule.Login("{}");
		JSONObject reply = onlyReply("OnLogin");
		assertFalse(reply.getBoolean("state"));
		assertEquals("", reply.getString("userID"));
		assertEquals("", reply.getString("token"));
	}

	@Test
	public void loginSwitchesOnlyWhenTheChannelUserChanges() throws Exception {
		ShadowLog.clear();
		signIn("u1");
		SDKModule.Login("{}");
		JSONObject reply = onlyReply("OnLogin");
		assertTrue(reply.getBoolean("state"));
		assertEquals("u1", reply.getString("userID"));
		assertEquals("u1:t9:c2:p3", reply.getString("token"));

		// Checking login again with the same channel user gives one more OnLogin and no OnSwitch.
		SDKModule.CheckLogin("{}");
		onlyReply("OnLogin");

		signIn("u2");
		SDKModule.Login("{}");
		// A different channel user gives OnSwitch first, then OnLogin with the new id.
		List<JSONObject> replies = replies();
		assertEquals(replies.toString(), 2, replies.size());
		assertEquals("OnSwitch", replies.get(0).getString("handler"));
		assertEquals("u2", replies.get(1).getString("userID"));
	}

	@Test
	public void logoutClearsTheUser() throws Exception {
		signIn("u1");
		SDKModule.Login("{}");
		ShadowLog.clear();
		SDKModule.Logout();
		onlyReply("OnLogout");
		signIn("u2");
		SDKModule.Login("{}");
		// After Logout, the new user gets a plain OnLogin with no OnSwitch before it.
		assertEquals("u2", onlyReply("OnLogin").getString("userID"));
	}

	private static final String ORDER = "{\"productID\":\"p1\",\"Amount\":600,\"ChargePointName\":\"Gems\","
			+ "\"orderSerial\":\"42\",\"metaData\":\"a;b\"}";

	@Test
	public void payIsUnpaidByDefaultAndSendsTheOrder() throws Exception {
		ShadowLog.clear();
		SDKModule.Pay(ORDER);
		// Amount 600, name "Gems", count 1, productID and orderSerial joined as "p1;42", and
		// metaData "a;b" passed on only as "a".
		assertEquals(List.of("pay 600 Gems x1 p1;42 a"), channelCalls());
		assertFalse(onlyReply("OnPay").getBoolean("state"));
	}

	@Test
	public void payPaid() throws Exception {
		ShadowLog.clear();
		SFOnlineHelper.setPaid(true);
		SDKModule.Pay(ORDER);
		assertTrue(onlyReply("OnPay").getBoolean("state"));
	}

	private static String role(String id, String username) {
		return "{\"id\":\"" + id + "\",\"userID\":\"r1\",\"username\":\"" + username + "\",\"gameName\":\"G-\","
				+ "\"userLevel\":12,\"serverID\":3,\"serverName\":\"S3\",\"currency\":50,\"vip\":2,"
				+ "\"unionName\":\"Guild\",\"creteRoleTime\":1700000000}";
	}

	@Test
	public void sendDataDropsServerAndRoutesResourceAndOtherIds() throws Exception {
		ShadowLog.clear();
		SDKModule.SendData("{\"id\":\"server\"}");
		// The "server" id leads to no helper call at all.
		assertEquals(List.of(), channelCalls());

		SDKModule.SendData(role("resource", "Hero"));
		assertEquals(List.of("setRoleData r1 Hero 12 3 S3"), channelCalls());
		ShadowLog.clear();

		SDKModule.SendData(role("levelUp", "Hero"));
		String call = channelCalls().get(0);
		// Ids other than "server" and "resource" go to setData under the lower-cased id, with
		// numeric role fields sent as strings.
		assertTrue(call, call.startsWith("setData levelup {"));
		JSONObject data = new JSONObject(call.substring("setData levelup ".length()));
		assertEquals("r1", data.getString("roleId"));
		assertEquals("12", data.getString("roleLevel"));
		assertEquals("3", data.getString("zoneId"));
		assertEquals("50", data.getString("balance"));
		assertEquals("Guild", data.getString("partyName"));
		assertEquals("1700000000", data.getString("roleCTime"));
	}

	@Test
	public void sendDataWithoutUsernameUsesGameNameAndChannelUserName() throws Exception {
		signIn("u1");
		SDKModule.Login("{}");
		ShadowLog.clear();
		SDKModule.SendData(role("resource", ""));
		// An empty username becomes gameName plus the channel nickname: "G-" + "Nicku1".
		assertEquals(List.of("setRoleData r1 G-Nicku1 12 3 S3"), channelCalls());
	}

	@Test
	public void exitWithoutChannelDialogReportsFalse() throws Exception {
		ShadowLog.clear();
		SDKModule.Exit();
		assertFalse(onlyReply("OnExit").getBoolean("state"));
	}

	@Test
	public void copyThenPasteGivesTheTextBack() {
		// Paste on an empty clipboard returns "" rather than null.
		assertEquals("", SDKModule.Paste());
		SDKModule.Copy("gift-code 123");
		assertEquals("gift-code 123", SDKModule.Paste());
	}

	@Test
	public void readAssets() throws Exception {
		String asset = "images/android-logo-mask.png";
		byte[] expected;
		// The expected bytes are read straight from the assets. A missing asset gives null bytes
		// but empty text.
		try (InputStream in = main.getAssets().open(asset)) {
			expected = in.readAllBytes();
		}
		assertArrayEquals(expected, Tools.ReadBytes(asset));
		assertEquals(new String(expected), Tools.ReadText(asset));
		assertNull(Tools.ReadBytes("missing.txt"));
		assertEquals("", Tools.ReadText("missing.txt"));
	}

	@Test
	public void lifecycleReachesTheChannelHelper() {
		ShadowLog.clear();
		controller.pause().stop().restart().resume().pause().stop().destroy();
		// Each lifecycle step reaches the helper once and in order, including the second pause and
		// stop.
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "onPause", "onStop", "onDestroy"),
				channelCalls());
	}

	@Test
	public void otherBridgeCallsReachTheDefaultHandlers() throws Exception {
		ShadowLog.clear();
		SDKModule.Bind("{}");
		SDKModule.GetFriends();
		SDKModule.GetInfo("{}");
		SDKModule.HandleReceive(main, new Intent());
		SDKModule.Quit();
		SDKModule.Share("{}");
		SDKModule.ShowShareUI("{}");
		SDKModule.ShowUserCenter();
		// None of these calls sends a reply to Unity.
		assertEquals(List.of(), replies());
	}
}
