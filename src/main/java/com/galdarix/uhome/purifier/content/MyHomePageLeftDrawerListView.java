package com.galdarix.uhome.purifier.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the information screens (solutions, air knowledge, notifications). Inside a
 * scrolling parent, which leaves its height open, it takes the full height of its rows instead of
 * a one-row window; elsewhere it measures as a ListView.
 */
public class MyHomePageLeftDrawerListView extends ListView {

	public MyHomePageLeftDrawerListView(Context context) {
		super(context);
	}

	public MyHomePageLeftDrawerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// A quarter of Integer.MAX_VALUE still fits in the size bits a MeasureSpec shares with
			// its mode. AT_MOST with that size lets ListView measure every row.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
