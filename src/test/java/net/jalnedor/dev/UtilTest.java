/*
 * Calls Util's static helpers after the launcher is up, as the engine does, and checks their
 * answers on the test device. The checks cover ids, billing availability, the clipboard, sound
 * lengths, hardware acceleration, URL opening and the choice of storage.
 */
package net.jalnedor.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import hk.jalnedor.bubble.Bubble;

import host.Device;
import host.HostRunner;
import host.Sound;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(HostRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	private Application app;
	private Bubble game;

	@Before
	public void setUp() {
		app = Device.boot();
		game = Device.launch(Bubble.class, new Intent());
	}

	@Test
	public void theEnginesCallsAnswerThroughTheLauncher() throws Exception {
		// The id is 22 characters from letters, digits, underscore and dash, followed by 13
		// digits.
		assertTrue(Util.generateUid().matches("[a-zA-Z0-9_-]{22}\\d{13}"));
		assertTrue(Util.isBillingAvailable());
		Util.copyToClipboard("邀請碼 BW123");
		Device.step();
		assertEquals("邀請碼 BW123",
				((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
		assertEquals(0, Util.isAudioPlaying());
		// Sound lengths come from the device's media player, which reads the WAV frame count; a
		// text file or a missing path gives 0.
		assertEquals(1500, Util.getSoundDuration(Sound.wav(files.newFile("tap.wav"), 1500)));
		assertEquals(4000, Util.getSoundDuration(Sound.wav(files.newFile("bgm.wav"), 4000)));
		assertEquals(0, Util.getSoundDuration(files.newFile("notes.txt").getPath()));
		assertEquals(0, Util.getSoundDuration("/no/such.ogg"));
		assertFalse(Util.hasVideoProblem());
		View view = new View(game);
		// Forces a software layer on the view and reports true when it did.
		assertTrue(Util.disableHardwareAcceleration(view));
		assertEquals(View.LAYER_TYPE_SOFTWARE, view.getLayerType());
	}

	@Test
	public void idHashIsA22CharacterIdOfItsInput() {
		String id = Util.IdHash("examplesoft1001");
		assertEquals(22, id.length());
		// The same input always gives the same id, and a one-character change gives a different
		// one.
		assertEquals(id, Util.IdHash("examplesoft1001"));
		assertNotEquals(id, Util.IdHash("examplesoft1002"));
	}

	@Test
	public void openUrlUsesAChooserForWebLinksAndFailsWithoutAnApp() {
		assertTrue(Util.openUrl("http://bubble.example/news"));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(Util.openUrl("market://details?id=hk.velrito.Bubble.tw"));
		assertEquals("market://details?id=hk.velrito.Bubble.tw", shadowOf(app).getNextStartedActivity().getDataString());
		shadowOf(app).checkActivities(true);
		// With checkActivities on, a scheme that no installed activity handles makes openUrl give
		// false, as does a path with no scheme.
		assertFalse(Util.openUrl("bubble://nowhere"));
		assertFalse(Util.openUrl("news/today"));
	}

	@Test
	public void storageIsTheInternalPathWhileItHasRoomElseTheExternalOne() {
		String internal = app.getFilesDir().getAbsolutePath();
		ShadowStatFs.registerStats(internal, 100000, 50000, 50000);
		// With the internal directory's stats registered (50000 free blocks), a request of 100
		// gives an empty string.
		assertEquals("", Util.chooseStorageLocation(100));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File external = Environment.getExternalStorageDirectory();
		external.mkdirs();
		ShadowStatFs.registerStats(external, 10000000, 9000000, 9000000);
		// Once external storage is mounted and has its own stats, a request of 1000 gives the
		// external directory's path.
		assertEquals(external.getPath(), Util.chooseStorageLocation(1000));
	}
}
