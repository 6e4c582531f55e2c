/*
 * Feeds a ListView with purchasable items, pairing each name with the price at the same index and
 * sizing every row as a fraction of the screen. Row layouts and child views are looked up by
 * resource name at run time. They are cached in a ViewHolder stored on the row, and each getView
 * call resizes and refills them.
 */
package com.obvania.efunfunpaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ObvaNiaAdapter extends BaseAdapter {

	private Context context;
	private String[] coinNames;//金币名称
	private String[] moneyNames;//金币价格
	/**
	 * Screen size in pixels; every row dimension is a percentage of these.
	 */
	private int  screenHeight,screenWidth;
	
	public ObvaNiaAdapter(Context context,String[] coinNames,String[] moneyNames,int screenHeight,int screenWidth){
		this.context = context;
		this.coinNames = coinNames;
		this.moneyNames = moneyNames;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
	}
	
	@Override
	public int getCount() {
		// The row count follows coinNames alone, so moneyNames needs at least as many entries for
		// getView to read.
		return coinNames.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// child views are cached in a holder kept as the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(context.getResources()
					.getIdentifier("velrito_pay_item", "layout", context.getPackageName()), parent, false);
			holder = new ViewHolder(this);
			holder.linearLayout = (LinearLayout) convertView.findViewById(context.getResources()
					.getIdentifier("eff_google_item_root", "id", context.getPackageName()));
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(context.getResources()
					.getIdentifier("eff_google_item_layout", "id", context.getPackageName()));
			holder.nameView = (TextView) convertView.findViewById(context.getResources()
					.getIdentifier("eff_game_coin", "id", context.getPackageName()));
			holder.priceView = (TextView) convertView.findViewById(context.getResources()
					.getIdentifier("eff_money", "id", context.getPackageName()));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Sizes are reapplied on every call, recycled rows included. On a 720x1280 screen the root
		// becomes 669x89, the inner layout 648x80, the name 432x80 and the price 216x80.
		setViewLayoutParams(holder.linearLayout, screenWidth * 93 / 100, screenHeight * 7 / 100);
		setViewLayoutParams(holder.relativeLayout, screenWidth * 90 / 100, screenHeight * 63 / 1000);
		setViewLayoutParams(holder.nameView, screenWidth * 60 / 100, screenHeight * 63 / 1000);
		setViewLayoutParams(holder.priceView, screenWidth * 30 / 100, screenHeight * 63 / 1000);
		holder.nameView.setText(coinNames[position]);
		holder.priceView.setText(moneyNames[position]);
		
		return convertView;
	}

	protected void setViewLayoutParams(View view,int aimWidth,int aimHeight){
		// Edits the params the view already carries from its inflated layout; setLayoutParams then
		// requests a new layout pass.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = aimHeight;
		params.width = aimWidth;
		view.setLayoutParams(params);
	}
}
