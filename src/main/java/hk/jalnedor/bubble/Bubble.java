package hk.jalnedor.bubble;

import android.os.Bundle;

import net.jalnedor.dev.Util;
import net.jalnedor.dev.plugins.Velrito;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher: the engine's activity, handed to the device helpers; back in the game it
 * tells the plugin, which reports a finished pay visit to the engine.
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
}
