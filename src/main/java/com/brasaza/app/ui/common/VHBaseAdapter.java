/*
 * Abstract list adapter base that adds only an inner holder class storing an item's root view.
 */
package com.brasaza.app.ui.common;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class VHBaseAdapter extends BaseAdapter {

	public class ViewHolder {
		public final View	itemView;

		public ViewHolder(View v) {
			itemView	= v;
		}
	}

}
