package host;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.Request;
import com.facebook.Session;
import com.obvania.efunfunpaysdk.ObvaNiaPlatform;
import com.velrito.common.efunfunsdk.util.VelritoSDK;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoCheckSessionListenerImpl;
import com.velrito.efunfunplatformsdk.listener.impl.VelritoServerListListenerImpl;
import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;
import com.velrito.efunfunplatformsdk.util.VelritoAdUtil;
import com.velrito.efunfunplatformsdk.util.VelritoPlatform;

import hk.jalnedor.bubble.Bubble;

import java.util.List;

import net.jalnedor.dev.plugins.Velrito;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: the game started as a new process would find it, on a fresh device with the
 * stand-in server running. Robolectric keeps static fields from test to test, so the app's
 * singletons and the Facebook stand-in's state are cleared first.
 */
public class AppProcess {
	public static PlatformServer server;

	public static Bubble start() throws Exception {
		server = PlatformServer.start();
		// Without this, the server does not answer the app's requests.
		server.answering = true;
		// Each pair is a class and the name of a static field. Nulling them makes each singleton
		// build again on first use.
		for (Object[] field : new Object[][] { { VelritoPlatform.class, "mPlatform" }, { VelritoPlatform.class, "mContext" },
				{ VelritoServerListListenerImpl.class, "serverListListenerImpl" },
				{ VelritoCheckSessionListenerImpl.class, "checkSessionListenerImpl" }, { VelritoAdUtil.class, "velritoAdUtil" },
				{ VelritoSDK.class, "toast" }, { ObvaNiaPlatform.class, "instance" }, { Velrito.class, "smUser" },
				{ Velrito.class, "smServer" }, { Velrito.class, "smState" }, { Session.class, "active" },
				{ Session.class, "cached" }, { Session.class, "account" } }) {
			ReflectionHelpers.setStaticField((Class<?>) field[0], (String) field[1], null);
		}
		VelritoPlatform.login_type_flag = false;
		ReflectionHelpers.setStaticField(VelritoAdUtil.class, "count", 0);
		ReflectionHelpers.setStaticField(Velrito.class, "smSwitchAccount", false);
		ReflectionHelpers.setStaticField(Velrito.class, "smPay", false);
		// Takes the enum's first constant as the reset state, so reordering that enum changes what
		// a fresh process starts in.
		Object none = ReflectionHelpers.getStaticField(Velrito.class, "smLoginState").getClass().getEnumConstants()[0];
		ReflectionHelpers.setStaticField(Velrito.class, "smLoginState", none);
		((List<?>) ReflectionHelpers.getStaticField(Session.class, "activeTrackers")).clear();
		Request.FEED.clear();
		EngineNatives.calls.clear();
		// This must come after the resets, so the launched game finds them cleared.
		Device.boot();
		return Device.launch(Bubble.class, new Intent());
	}

	/** Whether the engine hears the call (waiting for it). */
	public static boolean engineHeard(String call) {
		// This is a text search over the whole list, so a prefix such as "onAnimationEnd(" matches
		// the call whatever its arguments are.
		return Device.until(() -> EngineNatives.calls.toString().contains(call));
	}

	/** The engine asks for the server address, and the login screen comes up with the servers. */
	public static VelritoLoginActivity loginScreen() {
		Velrito.getServerAddress();
		VelritoLoginActivity login = User.sees(VelritoLoginActivity.class);
		// Waits for the server list, so that logging in works from a filled screen.
		Device.until(() -> VelritoPlatform.getInstance().getServerInfo() != null);
		return login;
	}

	/** A new process, a new member on the server and the engine's init call; gives the email. */
	public static String startWithPlayer() throws Exception {
		start();
		// nanoTime gives a new email on each call, so registering never clashes with a member made
		// earlier.
		String email = "player" + System.nanoTime() + "@bubble.hk";
		server.register(email, "secret1");
		Velrito.init();
		return email;
	}

	/** As startWithPlayer, then the player logs in on the login screen; gives the account. */
	public static PlatformServer.Account loggedIn() throws Exception {
		String email = startWithPlayer();
		User.logIn(loginScreen(), email, "secret1");
		// The address must reach the engine before it calls login.
		assertTrue(engineHeard("setServerAddress"));
		Velrito.login();
		return server.account(email);
	}
}
