/*
 * A GridView whose items are reordered by long-press dragging, with a floating image that follows
 * the finger. Each ACTION_DOWN in onInterceptTouchEvent records the touch point and registers a
 * DragLongClickListener built with that event, and startDrag puts the drag bitmap in a
 * WindowManager overlay. While that overlay exists and fromPosition is not -1, onTouchEvent moves
 * the overlay through handleDrag. On release it removes the overlay and calls stopDrag, which asks
 * the DragGridAdapter to swap fromPosition and toPosition, so the adapter given to setAdapter must
 * be a DragGridAdapter.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.cyvolio.downloadprovider.R;

/**
 * 
 * 长按拖拽的 GridView
 * 
 */
public class NewDragGrid extends GridView {
	boolean isDragging = false;
	int downX;
	int downY;

	private int gridHeight;
	/**
	 * These are the last positions passed to smoothScrollToPosition near the top and bottom edges.
	 * handleDrag scrolls again only when the visible first or last position has changed, and
	 * stopDrag resets both to -1.
	 */
	private int lastFirstPosition;
	private int lastLastPosition;

	private ImageView dragView;// 拖动的View
	int itemHeight;
	int itemWidth;
	int itemLeft;
	int itemTop;
	int touchOffsetX;
	int touchOffsetY;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	private DragGridAdapter adapter;

	OnGridDragListener dragListener;

	/**
	 * Horizontal offset that createDragBitmap uses to place the drag icon. It is set through
	 * setBitmapOffset and is 0 by default.
	 */
	private int bitmapOffset = 0;

	public NewDragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewDragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Draws the applist_drag_icon resource onto a bitmap made from the given one, top-aligned at x
	 * = w - (w - offset) / 2 - iw. For w 200, offset 40 and icon width 30 that gives 200 - 80 - 30
	 * = 90.
	 */
	Bitmap createDragBitmap(Bitmap bitmap) {
		Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.applist_drag_icon).copy(Bitmap.Config.ARGB_8888,
				true);
		bitmap = Bitmap.createBitmap(bitmap);
		Canvas c = new Canvas(bitmap);
		Paint paint = new Paint();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int iw = iconBitmap.getWidth();
		int offset = bitmapOffset;
		paint.setAlpha(0);
		c.drawRect(0, 0, w, h, paint);
		paint = new Paint();
		c.drawBitmap(iconBitmap, w - (w - offset) / 2 - iw, 0, paint);
		c.save(Canvas.ALL_SAVE_FLAG);
		c.restore();
		return bitmap;
	}

	private void handleDrag(int x, int y) {
		if (dragView != null) {
			// change the alpha
			layoutParams.alpha = 1.0F;
			// The overlay sits at the finger minus the touch offset inside the item, shifted by
			// the item's left and top. startDrag uses the same formula, so the image does not jump
			// on the first move.
			layoutParams.x = x - touchOffsetX + itemLeft;
			layoutParams.y = y - touchOffsetY + itemTop;
			windowManager.updateViewLayout(dragView, layoutParams);
		}
		int willMove = y - touchOffsetY + itemTop;
		int right = gridHeight;
		int pos = pointToPosition(x, y);
		int count = getCount();
		// The item count is rounded up to whole rows of three. With 10 items count becomes 12, so
		// positions 9 and up count as the last row.
		int mod = count % 3;
		if (mod != 0)
			count += 3 - mod;

		// Over the last row, over the first row, or over no item at all (pointToPosition gives -1,
		// which is below 3), the grid is disabled and no scroll happens.
		if (pos >= count - 3) {
			setEnabled(false);
			return;
		}

		if (pos < 3) {
			setEnabled(false);
			return;
		}

		// When the overlay top is within half an item of itemTop, the grid scrolls toward the
		// first visible position. When it is within one item height of gridHeight, it scrolls
		// toward the last visible one.
		if (willMove <= (itemTop + itemHeight / 2)) {
			setEnabled(false);
			int firstPos = getFirstVisiblePosition();

			if (firstPos != lastFirstPosition) {
				lastFirstPosition = firstPos;
				smoothScrollToPosition(firstPos);
				return;
			}
		} else if (willMove >= (right - itemHeight)) {
			setEnabled(false);
			right = getLastVisiblePosition();

			if (right != lastLastPosition) {
				lastLastPosition = right;
				smoothScrollToPosition(right);
				return;
			}
		}
	}

	/**
	 * Replaces any earlier overlay, then adds a window holding the bitmap. The window is not
	 * focusable and not touchable, so touches keep going to the grid underneath.
	 */
	final void startDrag(Bitmap dragBitmap, int x, int y) {
		removeDragView();
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.x = x - touchOffsetX + itemLeft;
		layoutParams.y = y - touchOffsetY + itemTop;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.alpha = 1.0F;
		ImageView iv = new ImageView(getContext());
		iv.setImageBitmap(dragBitmap);
		windowManager = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.addView(iv, layoutParams);
		dragView = iv;
	}

	/**
	 * Re-enables the grid that handleDrag disabled and swaps the items through the adapter at the
	 * release point. The remembered scroll positions are cleared for the next drag.
	 */
	private void stopDrag(int x, int y) {
		isDragging = false;
		setEnabled(true);
		toPosition = pointToPosition(x, y);
		adapter.swapItems(fromPosition, toPosition);
		lastLastPosition = -1;
		lastFirstPosition = -1;
	}

	int fromPosition;
	int toPosition;

	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	public void setBitmapOffset(int x) {
		bitmapOffset = x;
	}

	public void setOnDragListener(OnGridDragListener listener) {
		dragListener = listener;
	}

	/**
	 * Registers a new long-click listener carrying this down event, then lets GridView intercept
	 * as usual.
	 */
	public boolean enableLongClick(MotionEvent ev) {
		setOnItemLongClickListener(new DragLongClickListener(this, ev));
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			return enableLongClick(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			// A release seen here while isDragging is set also ends the drag, removing the overlay
			// before stopDrag.
			if (isDragging) {
				removeDragView();
				stopDrag((int) ev.getX(), (int) ev.getY());
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Kept as the bottom edge that handleDrag compares the overlay position against.
		gridHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Move, up and cancel are handled only while an overlay exists and fromPosition is not -1.
		if (dragView != null && fromPosition != -1) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				handleDrag(x, y);
				break;
			case MotionEvent.ACTION_UP:
				removeDragView();
				stopDrag(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				// An aborted drag drops nothing: off any item, toPosition is -1 and no item moves.
				removeDragView();
				stopDrag(-1, -1);
				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any adapter that is not a DragGridAdapter fails this cast with ClassCastException,
		// because stopDrag relies on swapItems.
		this.adapter = (DragGridAdapter) adapter;
	}
	
}
