/*
 * Custom view group that inflates a bar layout holding one button, and wires that button to a
 * click listener once an accelerate listener is set. Touches landing outside the button's bounds
 * are intercepted, so child views never receive them. Touches on the button go through the normal
 * dispatch path and reach it.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.task.helper.ActionButtonHelper;

public class AccelerateBarView extends BaseViewGroup {
    private Context context;
    private Button barButton;
    OnAccelerateListener listener;

    public AccelerateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    /**
     * Bounds are inclusive and compared in this view's coordinates, so with left 10 and right 110
     * an x of 110 still counts as inside.
     */
    private boolean isTouchInsideButton(MotionEvent ev) {
        int left = this.barButton.getLeft();
        int top = this.barButton.getTop();
        int right = this.barButton.getRight();
        int bottom = this.barButton.getBottom();
        int px = (int) ev.getX();
        int py = (int) ev.getY();
        return px >= left && px <= right && py >= top && py <= bottom;
    }

    public int getBarHeight() {
        return 80;
    }

    public void setAccelerateListener(OnAccelerateListener listener) {
        this.listener = listener;
        // Each call rebinds the button and replaces its previous click listener with a new one.
        this.bindButtonListener();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout directly as children of the bar.
        this.barButton = ((Button)LayoutInflater.from(this.context).inflate(R.layout.accelerate_bar_view, this).findViewById(R.id.accelerate_bar_button));
    }

    private void bindButtonListener() {
        ActionButtonHelper.setUp(this.barButton);
        barButton.setOnClickListener(new BarButtonClickListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // Touches outside the button are consumed by the bar itself
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!this.isTouchInsideButton(ev)) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
