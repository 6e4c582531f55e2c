/*
 * Supplies grid cells for the server pickers. Each cell is a newly inflated row showing one
 * server's name, with position 0 given the eff_server_new background and every other position
 * eff_server_hot. Rows are sized from screen width against a 720-wide reference, and resources are
 * looked up by name in the context's package.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrito.efunfunplatformsdk.dto.VelritoServerInfo;

import java.util.List;

public class VelritoServerListAdapter extends BaseAdapter {

	private static final String RECOMMEND = "2";
	private static final String HOT = "1";
	private List<VelritoServerInfo> serverInfos;
	private Context context;
	private ViewHolder viewHolder = new ViewHolder();
	private int screenWidth;
	private int screenHeight;

	public VelritoServerListAdapter(List<VelritoServerInfo> serverInfos,
			Context context, int screenWidth, int screenHeight) {
		this.serverInfos = serverInfos;
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the grid can be bound before any servers are loaded.
		return serverInfos != null ? serverInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Item and id are both just the position; callers read the server from their own list by
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not consulted, so every call inflates a new row; passing the parent with
		// attachToRoot false gives the row LayoutParams, which setViewLayoutParams below needs to
		// be non-null.
		View view = LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("velrito_server_item",
						"layout", context.getPackageName()), parent, false);

		viewHolder.rootLayout = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("eff_item_root", "id", context.getPackageName()));
		viewHolder.textView = (TextView) view.findViewById(context
				.getResources().getIdentifier("eff_item_text", "id",
						context.getPackageName()));

		view.setTag(viewHolder);

		if (viewHolder.rootLayout != null) {
			if (position ==0) {
				viewHolder.rootLayout.setBackgroundResource(context.getResources().getIdentifier("eff_server_new", "drawable", context.getPackageName()));
			}else{
				viewHolder.rootLayout.setBackgroundResource(context.getResources().getIdentifier("eff_server_hot", "drawable", context.getPackageName()));
			}
		}

		viewHolder.textView.setText(serverInfos.get(position).getName());

		// At 1080 wide the cell is 1080*181/720 = 271 by 81 pixels, with the text slightly smaller
		// inside it.
		this.setViewLayoutParams(viewHolder.rootLayout, screenWidth * 181
				/ 720, screenWidth * 54 / 720);

		this.setViewLayoutParams(viewHolder.textView, screenWidth * 170
				/ 720, screenWidth * 48 / 720);

		return view;
	}

	protected void setViewLayoutParams(View view, int width, int height) {

		// Changes the existing params in place and sets them back so the view requests a new
		// layout.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = height;
		layoutParams.width = width;

		view.setLayoutParams(layoutParams);
	}

	private class ViewHolder {
		public RelativeLayout rootLayout;
		public TextView textView;
	}

}
