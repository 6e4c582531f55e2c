/*
 * Sizes views and sets margins as fractions of the screen. setWidthAndHighByActivity must be
 * called first to record the display size; until then both sizes are 0 and every computed size is
 * 0.
 */
package com.velrito.efunfunplatformsdk.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 屏幕尺寸与按比例布局，与VelritoBaseActivity相同
 */
public class ScreenUtil {

	private int screenWidth;
	private int screenHeight;

	public void setWidthAndHighByActivity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setViewLayoutParams(View view, float widthScale, float highScale) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		// For example, a 1080x1920 screen with scales 0.5 and 0.1 gives width 540 and height 192;
		// the casts truncate any fraction.
		layoutParams.height = (int) (screenHeight * highScale);
		layoutParams.width = (int) (screenWidth * widthScale);
		view.setLayoutParams(layoutParams);
	}

	public void setViewLayoutMagin(View view, float scale, int direction) {
		// The current params are copied and cast, so the view's parent must give it LinearLayout
		// params, or the cast throws.
		LinearLayout.LayoutParams newLayoutParmas = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) view.getLayoutParams());
		// Directions 1 (top) and 2 (bottom) scale the height; 3 (left) and 4 (right) scale the
		// width.
		switch (direction) {
		case 1:
			newLayoutParmas.topMargin = (int) (screenHeight * scale);
			break;
		case 2:
			newLayoutParmas.bottomMargin = (int) (screenHeight * scale);
			break;
		case 3:
			newLayoutParmas.leftMargin = (int) (screenWidth * scale);
			break;
		case 4:
			newLayoutParmas.rightMargin = (int) (screenWidth * scale);
			break;
		}
		view.setLayoutParams(newLayoutParmas);
	}
}
