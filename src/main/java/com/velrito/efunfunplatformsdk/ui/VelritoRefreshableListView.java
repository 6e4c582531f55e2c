/*
 * A ListView that calls onRefresh once when the user drags down from the top of the list by more
 * than 60 dp. Further pulls are ignored until completeRefreshing clears the flag.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新列表：列表在顶部时向下拉超过一定距离即刷新一次，直到completeRefreshing
 */
public class VelritoRefreshableListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh(VelritoRefreshableListView listView);
	}

	private OnRefreshListener onRefreshListener;
	private boolean refreshing = false;
	/**
	 * Y position of the last ACTION_DOWN, where the drag distance is measured from.
	 */
	private float downY;

	public VelritoRefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void completeRefreshing() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing && onRefreshListener != null && isAtTop()
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			refreshing = true;
			onRefreshListener.onRefresh(this);
		}
		// Events are always passed on to ListView, so normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// The list is at its top when the first item is showing and its top edge is not above the
		// list's top padding; an empty list counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}
}
