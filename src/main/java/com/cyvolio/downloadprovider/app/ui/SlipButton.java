/*
 * Custom switch drawn entirely in onDraw from the checked flag. setClickable lets the view receive
 * taps, and performClick flips the state through setChecked so the listener hears user changes.
 * Code can set the state quietly by passing notify false.
 */
package com.cyvolio.downloadprovider.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track (blue when on, grey when off) with a white knob at the right
 * (on) or left (off) end. A tap switches it and tells the listener.
 */
public class SlipButton extends View {

	private boolean checked = false;
	private OnSwitchChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SlipButton(Context context) {
		super(context);
		setClickable(true);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Sets the state; the listener is told only when notify is true.
	 */
	public void setChecked(boolean checked, boolean notify) {
		this.checked = checked;
		// invalidate redraws the colour and knob position even when the state did not change.
		invalidate();
		if (notify && listener != null) {
			listener.onSwitchChanged(this, checked);
		}
	}

	@Override
	public boolean performClick() {
		// The state flips and the listener runs before the normal click handling, so an
		// OnClickListener sees the new state.
		setChecked(!checked, true);
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A radius of half the height makes the track's ends semicircles. The knob has radius r -
		// 2, leaving a 2-pixel border, and its centre sits r from the chosen end.
		float r = h / 2;
		track.set(0, 0, w, h);
		paint.setColor(checked ? Color.parseColor("#2cb5ff") : Color.parseColor("#9e9e9e"));
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
	}
}
