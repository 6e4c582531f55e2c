/*
 * Holds the name and price text views and the two layouts of one product row. The adapter argument
 * is not stored.
 */
package com.obvania.efunfunpaysdk;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表项视图的缓存.
 */
final class ViewHolder {
	
    public TextView nameView;
    public TextView priceView;
    public LinearLayout linearLayout;
    public RelativeLayout relativeLayout;

    ViewHolder(ObvaNiaAdapter adapter) {}
}
