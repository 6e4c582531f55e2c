/*
 * Sends VelritoSDK's account requests to PlatformServer and reads each answer from the listener.
 * The listener queues "type:result" strings. reply asserts that the call was queued, waits up to
 * 20 seconds, checks the type and parses the rest with VelritoSDKUtil.parseJson. The types used
 * are 1 for login, 2 for register, 3 for guest login, 4 for guest bind and 9 for session check.
 */
package com.velrito.common.efunfunsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrito.common.efunfunsdk.listener.VelritoCallBackListener;

import host.HostRunner;
import host.PlatformServer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class VelritoSDKTest {
	/**
	 * A blocking queue lets the test thread wait for answers that arrive later.
	 */
	private final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<String>();
	private final VelritoCallBackListener listener = new VelritoCallBackListener() {
		public void onCallback(int type, String result) {
			replies.add(type + ":" + result);
		}
	};
	private Context context;
	private PlatformServer server;

	@Before
	public void setUp() throws Exception {
		server = PlatformServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	private VelritoResultUser reply(boolean queued, int type) throws Exception {
		assertTrue(queued);
		// If no answer comes within 20 seconds, poll gives null and the next line throws.
		String reply = replies.poll(20, TimeUnit.SECONDS);
		assertTrue(reply, reply.startsWith(type + ":"));
		// Everything after the first colon is the result, so colons inside the JSON are kept.
		return VelritoSDKUtil.parseJson(reply.substring(reply.indexOf(':') + 1));
	}

	private VelritoResultUser login(String email, String password) throws Exception {
		return reply(VelritoSDK.velritoLogin(context,
				new VelritoTaskUser("BW", email, password, "GET/allGame/login.do", "velrito.com/allGame"), listener), 1);
	}

	@Test
	public void registerThenLogInAndAWrongPasswordIsRefused() throws Exception {
		// Addresses built from nanoTime keep each run's accounts apart on the shared server.
		String email = "reg" + System.nanoTime() + "@bubble.hk";
		VelritoResultUser made = reply(VelritoSDK.velritoRegister(context,
				new VelritoTaskUser("BW", email, "secret1", "POST/allGame/registerAuth.do", "YOUR_APP_KEY"), listener), 2);
		assertEquals("1000", made.getCode());
		assertEquals("secret1", server.account(email).password);

		VelritoResultUser user = login(email, "secret1");
		assertEquals("1000", user.getCode());
		assertEquals(made.getUserid(), user.getUserid());
		// State 0 marks a registered account, against state 1 for the guest below.
		assertEquals(0, user.getState());
		// A wrong password comes back as code 1009, the same code a stale session gets below.
		assertEquals("1009", login(email, "secret2").getCode());
	}

	@Test
	public void guestLoginThenBind() throws Exception {
		String machineId = "imei" + System.nanoTime(), email = "bind" + System.nanoTime() + "@bubble.hk";
		VelritoResultUser guest = reply(VelritoSDK.velritoGuestLogin(context, new VelritoTaskUser("BW", machineId), listener), 3);
		assertEquals(1, guest.getState());

		VelritoResultUser bound = reply(VelritoSDK.velritoGuestBind(context,
				new VelritoTaskUser("BW", email, "secret1", machineId), listener), 4);
		// Binding answers 10000, not 1000, and keeps the guest's user id.
		assertEquals("10000", bound.getCode());
		assertEquals(guest.getUserid(), bound.getUserid());
		assertEquals("1000", login(email, "secret1").getCode());
	}

	@Test
	public void checkSessionTakesOnlyTheSessionTheServerGave() throws Exception {
		String email = "sid" + System.nanoTime() + "@bubble.hk";
		server.register(email, "secret1");
		VelritoResultUser user = login(email, "secret1");
		VelritoTaskUser session = new VelritoTaskUser(user.getUserid(), "GET/allGame.do/checkSession",
				"platform.example/allGame", user.getSessionid());
		assertEquals("1000", reply(VelritoSDK.velritoCheckSession(context, session, listener), 9).getCode());

		// A well-formed but unknown session is refused with 1009.
		session.setSessionid(VelritoBase64.encode("stale".getBytes()));
		assertEquals("1009", reply(VelritoSDK.velritoCheckSession(context, session, listener), 9).getCode());
	}

	@Test
	public void versionCallAnswersTheCurrentRelease() throws Exception {
		assertTrue(VelritoSDK.velritoCheckVersion("BW", "platform.example/allGame",
				"GET/Updol.do/getVersionInfo_appandroid", "2", listener));
		String reply = replies.poll(20, TimeUnit.SECONDS);
		JSONObject version = new JSONObject(reply.substring(3));
		assertEquals("1000", version.getString("code"));
		assertEquals("1.3", version.getString("version"));
		assertEquals("0", version.getString("ischeck"));
	}

	@Test
	public void inputChecksStopARequestBeforeItIsQueued() {
		// A blank user name, a non-email address and an empty request path are each refused before
		// queuing. The first two also show a toast, and the empty queue shows the listener was
		// never called.
		assertFalse(VelritoSDK.velritoLogin(context,
				new VelritoTaskUser("BW", " ", "secret1", "GET/allGame/login.do", "velrito.com/allGame"), listener));
		assertEquals("用户名为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(VelritoSDK.velritoRegister(context,
				new VelritoTaskUser("BW", "not-an-email", "secret1", "POST/allGame/registerAuth.do", "YOUR_APP_KEY"), listener));
		assertEquals("用戶名必須是郵箱格式！", ShadowToast.getTextOfLatestToast());
		assertFalse(VelritoSDK.velritoLogin(context, new VelritoTaskUser("BW", "a@b.cc", "secret1", "", "key"), listener));
		assertTrue(replies.isEmpty());
	}

	@Test
	public void parseJsonStripsTheWrapperAndKeepsWhatParsedBeforeAnError() {
		// The null(...) wrapper is removed before parsing, and userid is read as a number.
		VelritoResultUser user = VelritoSDKUtil.parseJson("null({\"code\":\"1000\",\"userid\":7,\"state\":1,\"sessionid\":\"c2lk\"})");
		assertEquals("1000", user.getCode());
		assertEquals(7, user.getUserid());
		assertEquals(1, user.getState());
		assertEquals("c2lk", user.getSessionid());
		assertNull(VelritoSDKUtil.parseJson(null));
		// Truncated JSON gives a result with no code rather than null, while null input gives
		// null.
		assertNull(VelritoSDKUtil.parseJson("{\"code\":").getCode());
	}

	@Test
	public void passwordCipherAndSignatureAreWhatTheServerReads() throws Exception {
		// The password is Base64-encoded and then encrypted, and the server's decryptPassword must
		// undo both steps, the space and @ included.
		String sent = new EncryptionDecryption().encrypt(VelritoBase64.encode("p@ss word".getBytes("utf-8")));
		assertEquals("p@ss word", PlatformServer.decryptPassword(sent));
		// The expected signature is 40 hex digits, a 160-bit digest of the message under the key.
		assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
				HmacShaUtil.getSignature("The quick brown fox jumps over the lazy dog", "key"));
	}
}
