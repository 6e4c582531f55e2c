package hk.jalnedor.bubble;

import android.content.Intent;
import android.os.Bundle;

import net.jalnedor.dev.Util;
import net.jalnedor.dev.plugins.Velrito;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher: the engine's activity, handed to the device helpers; back in the game it
 * tells the plugin, which reports a finished pay visit to the engine. The engine plays its card
 * animations through it and hears where their music stopped.
 */
public class Bubble extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Velrito.onResume();
	}

	public static void playAnimation(String file, int width, int height, int x, int y, String[] resources, String[] sounds,
			String music, int musicPosition, String type, int from, int to, int repeat, boolean playEffect) {
		// Assumes the engine's current context is this activity; any other context makes the cast
		// throw ClassCastException.
		final Bubble game = (Bubble) getContext();
		final Intent intent = new Intent(game, AnimationActivity.class).putExtra("file", file).putExtra("width", width)
				.putExtra("height", height).putExtra("x", x).putExtra("y", y).putExtra("resources", resources)
				.putExtra("sounds", sounds).putExtra("music", music).putExtra("musicPosition", musicPosition)
				.putExtra("type", type).putExtra("from", from).putExtra("to", to).putExtra("repeat", repeat)
				.putExtra("playEffect", playEffect);
		// The call may arrive off the UI thread, so starting the activity is posted to it.
		game.runOnUiThread(new Runnable() {
			public void run() {
				game.startActivityForResult(intent, AnimationActivity.ANIMATION_REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only animation results that carry data reach the engine; a result without data reports
		// nothing.
		if (requestCode == AnimationActivity.ANIMATION_REQUEST_CODE && data != null) {
			// The native callback runs on the GL thread, where the engine takes its calls. A
			// missing position is reported as 0.
			runOnGLThread(new Runnable() {
				public void run() {
					onAnimationEnd(data.getIntExtra("musicPosition", 0));
				}
			});
		}
	}

	private static native void onAnimationEnd(int musicPosition);
}
