/*
 * RelativeLayout base that reports touch press and release to an optional TouchListener and leaves
 * the actual touch handling to the superclass.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 
 * 类说明 RelativeLayout继承类
 */
public class BaseViewGroup extends RelativeLayout {

	/**
	 * Optional; while it is null, touch events are simply not reported.
	 */
	protected TouchListener touchListener;

	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_DOWN reports false, while ACTION_UP and ACTION_CANCEL both report true, so a
		// cancelled gesture ends like a released one; moves report nothing.
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			if (touchListener != null) {
				touchListener.onTouchStateChanged(true);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if (touchListener != null) {
				touchListener.onTouchStateChanged(false);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (touchListener != null) {
				touchListener.onTouchStateChanged(true);
			}
			break;
		}
		// The superclass result is returned in every case, so reporting never consumes or alters
		// the event.
		return super.onTouchEvent(event);
	}

}
