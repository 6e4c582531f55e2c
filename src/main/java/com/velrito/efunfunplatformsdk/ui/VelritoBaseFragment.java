package com.velrito.efunfunplatformsdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Base fragment for these screens: sizes and margins are computed as fractions of the screen's
 * pixel width and height, which are read once in onCreate.
 */
public class VelritoBaseFragment extends Fragment {

	protected final int MARGIN_TOP = 1;// 上边距

	protected final int MARGIN_BOTTON = 2;// 下边距

	protected final int MARGIN_LEFT = 3;// 左边距

	protected final int MARGIN_RIGHT = 4;// 右边距

	protected Toast toast = null;

	public int screenWidth;

	public int screenHeight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置宽高
		setWidthAndHigh();
	}

	/**
	 * 获取资源id
	 * 
	 * @param resName
	 * @param type
	 * @return
	 */
	protected int getVelritoResId(String resName, String type) {
		// Looks up resources by name in the host package; an unknown name yields 0 rather than
		// throwing.
		return getResources().getIdentifier(resName, type,
				getActivity().getPackageName());
	}

	/**
	 * 设置控件的宽高 The method name: setViewLayoutParams Modifier and Type void
	 * Parameters View view Parameters int w Parameters int h
	 */
	protected void setViewLayoutParams(View view, int w, int h) {
		// The view must already have layout params, so it has to be attached to or inflated from a
		// layout.
		ViewGroup.LayoutParams tempLayoutParams = view.getLayoutParams();
		tempLayoutParams.height = h;
		tempLayoutParams.width = w;
		view.setLayoutParams(tempLayoutParams);
	}

	/**
	 * 获得屏幕的宽高
	 */
	protected void setWidthAndHigh() {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

	}

	/**
	 * 
	 * @param view
	 * @param scale
	 *            比例乘以屏幕高度或宽度值
	 * @param direction
	 */
	protected void setRelativeLayoutMagin(View view, float scale, int direction) {
		// Copies the old params with their margins and rules; only the one chosen side gets a new
		// margin.
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) view.getLayoutParams());

		switch (direction) {
		case MARGIN_TOP:
			// Example: screenHeight 1280 and scale 0.05 give a 64 px top margin; the cast
			// truncates toward zero.
			ll.topMargin = (int) (screenHeight * scale);
			break;
		case MARGIN_BOTTON:
			ll.bottomMargin = (int) (screenHeight * scale);
			break;
		case MARGIN_LEFT:
			ll.leftMargin = (int) (screenWidth * scale);
			break;
		case MARGIN_RIGHT:
			ll.rightMargin = (int) (screenWidth * scale);
			break;
		// An unknown direction keeps the margins as they were; the copied params are still applied.
		default:
			break;
		}
		// Vertical centering is always added, whatever direction was chosen.
		ll.addRule(RelativeLayout.CENTER_VERTICAL);
		view.setLayoutParams(ll);
	}

	protected void setLinearLayoutMagin(View view, float scale, int direction) {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) view.getLayoutParams());
		switch (direction) {
		case MARGIN_TOP:
			ll.topMargin = (int) (screenHeight * scale);
			break;
		case MARGIN_BOTTON:
			ll.bottomMargin = (int) (screenHeight * scale);
			break;
		case MARGIN_LEFT:
			ll.leftMargin = (int) (screenWidth * scale);
			break;
		case MARGIN_RIGHT:
			ll.rightMargin = (int) (screenWidth * scale);
			break;
		default:
			break;
		}
		view.setLayoutParams(ll);
	}

	protected boolean isEmptyString(String str) {
		// Whitespace-only input counts as empty, as does null.
		return (null == str || "".equals(str.trim())) ? true : false;
	}

	// 吐司
	public void showToast(final CharSequence messageStr) {
		// One Toast is reused so quick repeated calls replace the text instead of queueing more
		// toasts.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), messageStr,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(messageStr);
		}
		toast.show();
	}
}
