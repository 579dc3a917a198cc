/*
 * Horizontal pager built on Scroller. Layout puts child i at i times the layout width; dragging
 * moves the scroll offset directly; a release snaps to a screen chosen by fling velocity or by
 * nearness. snapToScreen starts a Scroller animation that computeScroll advances frame by frame.
 * currentScreen, the dragging flag and the touch positions are shared between the intercept and
 * touch handlers.
 */
package com.cyvolio.downloadprovider.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: its children are screens as wide as the layout, side by side. A swipe or
 * snapToScreen moves to a screen and tells the listener.
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * In pixels per second, because velocity is computed with computeCurrentVelocity(1000); a
	 * release faster than this moves one screen.
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private int currentScreen = 0;
	private float lastX;
	private float downX;
	private boolean dragging = false;
	private OnScreenChangeListener listener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setScrollLayoutListener(OnScreenChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public boolean isCurrentScreen(int screen) {
		return currentScreen == screen;
	}

	/**
	 * Scrolls to the screen (clamped to the existing ones) and tells the listener.
	 */
	public void snapToScreen(int screen) {
		// With 3 children, a request for -1 becomes 0 and a request for 5 becomes 2.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int delta = screen * getWidth() - getScrollX();
		// The duration is twice the distance, in milliseconds. From scrollX 0 to screen 2 of a
		// 480-wide layout is 960 pixels, taking 1920 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// currentScreen and the listener are updated as the animation starts, not when it ends.
		currentScreen = screen;
		invalidate();
		if (listener != null) {
			listener.onScreenChanged(screen);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Every child gets the pager's own measure specs, so each screen is as wide as the
			// pager.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// While a snap is running, the scroll position is left to it. Otherwise the offset is
		// reset to the current screen, which keeps the screens aligned after a size change.
		if (!scroller.isFinished()) {
			return;
		}
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current x and asks for another frame until the scroll
		// finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * A horizontal move of more than a few pixels is taken from the children as a swipe.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			// A touch during a running snap is taken at once, so the user can catch the moving
			// pages.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal distance from the down point counts, so vertical moves stay with the
			// children.
			if (Math.abs(ev.getX() - downX) > 16) {
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When interception starts on a MOVE, this handler never sees the DOWN, so the tracker is
		// obtained on whichever event arrives first.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left, scrolling towards later screens. The
			// offset is clamped between the first screen and the last.
			int dx = (int) (lastX - ev.getX());
			lastX = ev.getX();
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Positive velocity means a swipe to the right, which goes back to the previous
			// screen.
			if (velocity > SNAP_VELOCITY && currentScreen > 0) {
				snapToScreen(currentScreen - 1);
			} else if (velocity < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				snapToScreen(currentScreen + 1);
			} else if (getWidth() > 0) {
				// Otherwise the nearest screen is chosen. At scrollX 700 on a 480-wide layout,
				// (700 + 240) / 480 = 1.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		// Always returns true, so this view keeps receiving the rest of the gesture.
		return true;
	}
}
