/*
 * Drives the animation screen through the launcher's static playAnimation call, as the engine
 * makes it, for the gacha, evolve and strengthen types. Each test writes blank PNGs as resources,
 * plays, and then fires the video's prepared listener by hand. Taps go straight to onTouchEvent,
 * after which the main looper is advanced three seconds. The tests then check the skip label, the
 * video's seek position, how many image views are visible and where they sit, and what the screen
 * reports when it closes.
 */
package hk.jalnedor.bubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import hk.velrito.Bubble.tw.R;

import host.AppProcess;
import host.Device;
import host.EngineNatives;
import host.HostRunner;
import host.Sound;
import host.User;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class AnimationActivityTest {
	@Rule
	public TemporaryFolder files = new TemporaryFolder();
	private AnimationActivity screen;
	private VideoView video;

	@Before
	public void setUp() {
		Device.boot();
		Device.launch(Bubble.class, new Intent());
		// Clears the recorded engine calls so that the last-call checks see only this test's
		// calls.
		EngineNatives.calls.clear();
	}

	/** A small image the engine hands over, as a file path. */
	private String image(String name, int width, int height) throws Exception {
		File file = files.newFile(name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The pixels are blank, and the layout checks use only the given width and height.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** The engine's call, as the game makes it from its launcher. */
	private void play(String type, String[] resources, String music, int from, int to, int repeat) throws Exception {
		// The video path is an empty temporary file and the eight text slots are empty strings;
		// 1234 is the value that the final engine call must reach or exceed.
		Bubble.playAnimation(files.newFile(type + ".mp4").getPath(), 320, 480, 0, 0, resources,
				new String[] { "", "", "", "", "", "", "", "" }, music, 1234, type, from, to, repeat, true);
		screen = User.sees(AnimationActivity.class);
		video = screen.findViewById(R.id.vv);
		// The video shadow does not prepare by itself, so the stored prepared listener is called
		// directly.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
	}

	private void tap() {
		long now = SystemClock.uptimeMillis();
		screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		animate();
	}

	private void animate() {
		// Three seconds of main-looper time lets the steps posted after a tap run before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private int images() {
		int count = 0;
		ViewGroup root = (ViewGroup) video.getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			// Counts only visible ImageView siblings of the video; gone or invisible ones add
			// nothing.
			count += child instanceof ImageView && child.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return count;
	}

	@Test
	public void gachaShowsEachCardOnATapAndEndsWithTheMusicPosition() throws Exception {
		// Slot 0 is the skip text, shown until the first tap; two slots are empty strings.
		String[] resources = { "點擊跳過", image("c1", 64, 96), image("r1", 40, 40), image("c2", 64, 96), "",
				image("c3", 64, 96), "" };
		play("gacha", resources, Sound.wav(files.newFile("music.wav"), 60000), 0, 0, 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.skip).getVisibility());
		tap();
		assertEquals(View.GONE, screen.findViewById(R.id.skip).getVisibility());
		// The first tap seeks the video to 5500 ms.
		assertEquals(5500, video.getCurrentPosition());
		assertEquals(2, images());
		tap();
		tap();
		assertEquals(1, images());
		// The video is ended by hand, and the tap after it makes the screen send onAnimationEnd to
		// the engine.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		tap();
		assertTrue(AppProcess.engineHeard("onAnimationEnd("));
		String heard = EngineNatives.calls.get(EngineNatives.calls.size() - 1);
		// Strips every non-digit from the last engine call; what remains must be at least 1234,
		// with a 60 s music file playing.
		assertTrue(heard, Integer.parseInt(heard.replaceAll("\\D", "")) >= 1234);
	}

	@Test
	public void evolveLaysEachMaterialOnItsOwnSpot() throws Exception {
		String[] resources = { "點擊跳過", image("old", 64, 96), image("new", 64, 96), "", image("m1", 30, 30),
				image("m2", 30, 30), image("m3", 30, 30), image("m4", 30, 30), image("m5", 30, 30) };
		play("evolve", resources, "", 0, 0, 0);
		assertEquals(6, images());
		// Child 3 is the first material's view and child 7 the fifth, each at its own fixed x and
		// y.
		AbsoluteLayout.LayoutParams first = (AbsoluteLayout.LayoutParams) ((ViewGroup) video.getParent()).getChildAt(3)
				.getLayoutParams();
		assertEquals(45, first.x);
		assertEquals(251, first.y);
		AbsoluteLayout.LayoutParams fifth = (AbsoluteLayout.LayoutParams) ((ViewGroup) video.getParent()).getChildAt(7)
				.getLayoutParams();
		assertEquals(130, fifth.x);
		assertEquals(131, fifth.y);
		tap();
		assertEquals(1, images());
		assertEquals(5100, video.getCurrentPosition());
	}

	@Test
	public void strengthenSkipsToItsEndStateAndCloses() throws Exception {
		// Slot 0 is the skip text and slots 1 to 15 are images; the values 40, 70 and 1 go in as
		// from, to and repeat.
		String[] resources = new String[16];
		for (int i = 1; i < 16; i++) {
			resources[i] = image("s" + i, 40, 40);
		}
		resources[0] = "點擊跳過";
		play("strengthen", resources, "", 40, 70, 1);
		tap();
		assertEquals(6058, video.getCurrentPosition());
		AbsoluteLayout.LayoutParams bar = null;
		ViewGroup root = (ViewGroup) video.getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			// The bar is the child whose layout width is 70; if several match, the last one wins.
			if (root.getChildAt(i).getLayoutParams().width == 70) {
				bar = (AbsoluteLayout.LayoutParams) root.getChildAt(i).getLayoutParams();
			}
		}
		assertEquals(110, bar.x);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		tap();
		assertTrue(screen.isFinishing());
		// Closing after the end finishes the screen with RESULT_CANCELED as its result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
