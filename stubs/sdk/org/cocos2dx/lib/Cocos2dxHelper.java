/*
 * Stand-in for the cocos2d-x engine's helper (the engine is not rebuilt): the paths and names
 * the engine reads off the running game activity.
 */
package org.cocos2dx.lib;

import android.os.Build;

public class Cocos2dxHelper {
	public static String getCocos2dxWritablePath() {
		return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
	}

	public static String getCocos2dxPackageName() {
		return Cocos2dxActivity.getContext().getPackageName();
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
