/*
 * Reads the handle id, content id and direction from layout attributes, finds both children after
 * inflation and starts with the content hidden. onMeasure gives the content everything the handle
 * leaves along the axis. onLayout places both children as if open, then shifts them together by
 * offset through translation, so a moving drawer needs no layout pass. animateOpen and
 * animateClose set target and post message 1000; doAnimation re-posts it every 16 ms until offset
 * reaches target. finishAnimation then updates expanded, hides the content after a close and calls
 * the listeners.
 */
package com.cyvolio.downloadprovider.app.ui.misc.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A drawer that slides its content in from one edge. It holds two children named in the layout
 * by the attributes handle and content (view ids); direction is 0 top to bottom, 1 bottom to top,
 * 2 left to right, 3 right to left. While closed only the handle shows at the edge; a click on
 * the handle opens or closes the drawer with an animation, unless it is locked.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    boolean locked = false;
    /**
     * True only once an opening animation has finished; onLayout uses it to choose between offset
     * 0 and the closed offset, and finishAnimation compares against it so listeners fire once per
     * change.
     */
    boolean expanded = false;
    private final int handleId;
    private final int contentId;
    private final int direction;
    private View handle;
    private View content;
    /**
     * Carries message 1000, the animation tick; a pending tick tells onLayout that an animation is
     * running.
     */
    private final Handler handler = new DrawerHandler(this);
    /**
     * Current translation of both children along the drawer's axis: 0 when open, closedOffset()
     * when closed.
     */
    private int offset;
    /**
     * Offset the running animation heads for: 0 to open, closedOffset() to close.
     */
    private int target;
    private OnDrawerOpenListener openListener;
    private OnDrawerCloseListener closeListener;
    private OnDrawerStateListener stateListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read with a null namespace, so the layout writes handle, content and
        // direction without a prefix; a missing id yields 0, and a missing direction defaults to
        // 1.
        handleId = attrs.getAttributeResourceValue(null, "handle", 0);
        contentId = attrs.getAttributeResourceValue(null, "content", 0);
        direction = attrs.getAttributeIntValue(null, "direction", 1);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public void setOnDrawerStateListener(OnDrawerStateListener listener) {
        stateListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the ids are resolved here rather than in the
        // constructor; the content starts hidden because the drawer starts closed.
        handle = findViewById(handleId);
        content = findViewById(contentId);
        handle.setOnClickListener(new DrawerClickListener(this));
        content.setVisibility(View.GONE);
    }

    private boolean isVertical() {
        return direction == 0 || direction == 1;
    }

    /**
     * Distance the children move from open to closed; negative when the drawer opens from the top
     * or the left.
     */
    private int closedOffset() {
        // Example, vertical with height 800 and a 60 px handle: size is 740; direction 0 returns
        // -740, which lifts the handle from the bottom to y 0 to 60 and the content out of view
        // above; direction 1 returns 740. getHeight and getWidth are only set after layout.
        int size = isVertical() ? getHeight() - handle.getMeasuredHeight() : getWidth() - handle.getMeasuredWidth();
        return direction == 0 || direction == 2 ? -size : size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The handle is measured with the parent's specs; the content gets exactly the rest along
        // the axis and the full size across it, e.g. 480x800 with a 60 px high handle, vertical,
        // gives content 480x740.
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        if (isVertical()) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - handle.getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            content.measure(MeasureSpec.makeMeasureSpec(width - handle.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Lays the children out as when open; the current offset then moves them toward closed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int hw = handle.getMeasuredWidth();
        int hh = handle.getMeasuredHeight();
        // Directions 0 and 2 put the handle after the content (bottom or right), 1 and 3 before
        // it, and the handle is centred across the axis; any value other than 0 to 2 is laid out
        // like 3.
        switch (direction) {
        case 0:
            content.layout(0, 0, w, h - hh);
            handle.layout((w - hw) / 2, h - hh, (w + hw) / 2, h);
            break;
        case 1:
            handle.layout((w - hw) / 2, 0, (w + hw) / 2, hh);
            content.layout(0, hh, w, h);
            break;
        case 2:
            content.layout(0, 0, w - hw, h);
            handle.layout(w - hw, (h - hh) / 2, w, (h + hh) / 2);
            break;
        default:
            handle.layout(0, (h - hh) / 2, hw, (h + hh) / 2);
            content.layout(hw, 0, w, h);
            break;
        }
        // While a tick is pending, offset is left as it is, so a relayout in mid-animation does
        // not make the children jump; otherwise offset snaps to the resting place for expanded.
        if (!handler.hasMessages(1000)) {
            offset = expanded ? 0 : closedOffset();
            target = offset;
        }
        applyOffset();
    }

    /**
     * Moves both children by translation only, so each animation frame costs no measure or layout.
     */
    private void applyOffset() {
        if (isVertical()) {
            handle.setTranslationY(offset);
            content.setTranslationY(offset);
        } else {
            handle.setTranslationX(offset);
            content.setTranslationX(offset);
        }
    }

    public void animateOpen() {
        // The content is shown before it moves so it is visible while it slides in; removing
        // pending ticks first keeps a single tick chain running.
        content.setVisibility(View.VISIBLE);
        target = 0;
        handler.removeMessages(1000);
        handler.sendEmptyMessage(1000);
    }

    public void animateClose() {
        // The content stays visible until finishAnimation has reached the closed offset.
        target = closedOffset();
        handler.removeMessages(1000);
        handler.sendEmptyMessage(1000);
    }

    /**
     * One animation frame: moves a sixth of the way (at least 8 px) to the target; at the target
     * the drawer is open or closed and its listeners are told.
     */
    void doAnimation() {
        // Example, closing from 0 to 740: distance 740, step 123, offset becomes 123; later steps
        // shrink down to the 8 px floor, and once the remaining distance is within one step offset
        // snaps to target and no further tick is posted.
        int distance = target - offset;
        int step = Math.max(8, Math.abs(distance) / 6);
        if (Math.abs(distance) <= step) {
            offset = target;
            applyOffset();
            finishAnimation();
            return;
        }
        offset += distance > 0 ? step : -step;
        applyOffset();
        // 16 ms between ticks, about one tick per display frame at 60 Hz.
        handler.sendEmptyMessageDelayed(1000, 16L);
    }

    private void finishAnimation() {
        // Only target 0 counts as open. If the state is unchanged, e.g. animateOpen on an already
        // open drawer, no listener is called.
        boolean open = target == 0;
        if (open == expanded) {
            return;
        }
        expanded = open;
        if (open) {
            if (openListener != null) {
                openListener.onDrawerOpen();
            }
            if (stateListener != null) {
                stateListener.onDrawerOpened();
            }
        } else {
            // The content is hidden only after it has slid fully out.
            content.setVisibility(View.GONE);
            if (closeListener != null) {
                closeListener.onDrawerClose();
            }
            if (stateListener != null) {
                stateListener.onDrawerClosed();
            }
        }
    }
}
