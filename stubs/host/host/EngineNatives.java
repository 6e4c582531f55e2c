/*
 * Stand-in for the engine's C++ side (cocos2d-x, not rebuilt), which implements the natives of
 * Velrito and of the launcher Bubble: Robolectric shadows (robolectric.properties names them) that
 * print each call with its arguments and keep it in `calls`.
 */
package host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hk.jalnedor.bubble.Bubble;

import net.jalnedor.dev.plugins.Velrito;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(Velrito.class)
public class EngineNatives {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	private static void call(String call) {
		System.out.println("engine <- " + call);
		calls.add(call);
	}

	@Implementation
	protected static void setServerAddress(String address) {
		call("setServerAddress(" + address + ")");
	}

	@Implementation
	protected static void loginFailed() {
		call("loginFailed()");
	}

	@Implementation
	protected static void cancelSwitchAccount() {
		call("cancelSwitchAccount()");
	}

	@Implementation
	protected static void loginSuccess(String uid, int type, String uuid, int status, String checksum) {
		call("loginSuccess(" + uid + ", " + type + ", " + uuid + ", " + status + ", " + checksum + ")");
	}

	@Implementation
	protected static void onPay() {
		call("onPay()");
	}

	@Implementation
	protected static void onBind(int showReward) {
		call("onBind(" + showReward + ")");
	}

	@Implementation
	protected static void checkVersionCallback(int ret) {
		call("checkVersionCallback(" + ret + ")");
	}

	@Implements(Bubble.class)
	public static class Launcher extends ShadowActivity {
		@Implementation
		protected static void onAnimationEnd(int musicPosition) {
			call("onAnimationEnd(" + musicPosition + ")");
		}
	}
}
