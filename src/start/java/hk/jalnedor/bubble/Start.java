/*
 * Runs the game on the desktop through JUnit. main records which activity to start, runs the start
 * test, prints each failure's trace and exits with 0 or 1. The test starts PlatformServer, boots
 * the host device and launches that activity. For the launcher it also makes the engine's first
 * plugin calls, then lets the device run and saves a PNG of the top activity.
 */
package hk.jalnedor.bubble;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.view.View;

import com.velrito.efunfunplatformsdk.ui.VelritoLoginActivity;

import host.Device;
import host.EngineNatives;
import host.HostRunner;
import host.PlatformServer;

import java.io.FileOutputStream;

import net.jalnedor.dev.plugins.Velrito;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game under Robolectric as its host, with the stand-in server: the launcher (or the
 * activity named as the argument), the engine's opening calls, and a screenshot of the screen in
 * target/screen.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public static void main(String[] args) {
		// The choice is passed in a system property because JUnit creates the test class itself
		// and gives it no arguments.
		System.setProperty("start.activity", args.length > 0 ? args[0] : Bubble.class.getName());
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		PlatformServer.start();
		Device.boot();
		Class<? extends Activity> type = Class.forName(System.getProperty("start.activity")).asSubclass(Activity.class);
		Activity activity = Device.launch(type, new Intent());
		System.out.println("started " + type.getName());
		if (activity instanceof Bubble) {
			System.out.println("engine -> Velrito.init()");
			Velrito.init();
			System.out.println("engine -> Velrito.checkVersion()");
			Velrito.checkVersion();
			// The version answer arrives later, so the test waits until the recorded native calls
			// include its callback; only a 500 result goes on to ask for the server address and
			// wait for the login screen.
			Device.until(() -> EngineNatives.calls.toString().contains("checkVersionCallback"));
			if (EngineNatives.calls.contains("checkVersionCallback(500)")) {
				System.out.println("engine -> Velrito.getServerAddress()");
				Velrito.getServerAddress();
				Device.until(() -> Device.find(VelritoLoginActivity.class) != null);
			}
		}
		Device.run(4000);
		screenshot(Device.top(), "target/screen.png");
	}

	static void screenshot(Activity activity, String path) throws Exception {
		// One step runs pending layout so the decor view has a size before it is drawn.
		Device.step();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen of " + activity.getClass().getSimpleName() + " saved to " + path);
	}
}
