/*
 * A GridView that measures itself tall enough to show every row, so it never scrolls on its own
 * and can sit inside a scrolling parent.
 */
package com.brasaza.app.ui.vehicletype.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoneScrollableGridView extends GridView {

	public NoneScrollableGridView(Context context) {
		super(context);
	}

	public NoneScrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoneScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits, and
		// AT_MOST lets the grid take the full height of its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
				super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
