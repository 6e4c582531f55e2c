package hk.jalnedor.bubble;

import android.os.Bundle;

import net.jalnedor.dev.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher: the engine's activity, handed to the device helpers.
 */
public class Bubble extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setActivity(this);
	}
}
