/*
 * Grid view that reports its full content height.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The site grid of the resource box. It sits in a scroll view, so it takes the full height of
 * its rows instead of scrolling itself.
 */
public class ResourceboxGridview extends GridView {

	public ResourceboxGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a measure spec keeps its mode in the top two
		// bits; Integer.MAX_VALUE >> 2 is 536870911, large enough for any row count.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
