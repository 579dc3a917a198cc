/*
 * A RelativeLayout form of the navigation grid that must be given an Activity context. It adds
 * edit mode: contentLayout being VISIBLE marks editing, and resetState hides it again. Both
 * constructors create the same handlers and worker thread, bind TaskModel to delayHandler and
 * BitmapLoader to refreshHandler, and inflate the layout into this view. They then queue
 * mainHandler what 0 at 400 ms. refreshItems reloads sites from WebSiteInfoManager, and owners
 * receive events through the three listener setters.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvolio.common.image.loader.BitmapLoader;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.TaskModel;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.util.CachePathManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NavigateGridView
  extends RelativeLayout
{
  Activity hostActivity;
  private Handler mainHandler;
  Handler delayHandler;
  Thread workerThread;
  Bitmap defaultBitmap;
  BitmapLoader bitmapLoader;
  Handler refreshHandler = new GridRefreshHandler(this);
  DragGridAdapter adapter;
  NavigateGridScrollListener scrollListener;
  NavigateGridListener listener;
  NavigateGridItemListener itemListener;
  int gridHeight;
  int gridWidth;
  TaskModel imageLoader;
  List items = new ArrayList();
  LinkedHashMap bitmaps = new LinkedHashMap();
  LinkedHashMap imageViews = new LinkedHashMap();
  boolean initialized = false;
  Button firstButton;
  Button secondButton;
  NewDragGrid dragGrid;
  ArrayList selections = new ArrayList();
  RelativeLayout emptyView;
  RelativeLayout contentLayout;
  private Button selectAllButton;
  private Button deleteButton;
  private Button editButton;
  private RelativeLayout editLayout;
  
  public NavigateGridView(Context context)
  {
    super(context);
    mainHandler = new GridMainHandler(this);
    delayHandler = new GridDelayHandler(this);
    workerThread = new GridWorkerThread(this);
    // The cast throws ClassCastException when the view is inflated with a Context that is not an
    // Activity.
    hostActivity = ((Activity)context);
    imageLoader = new TaskModel(hostActivity, delayHandler);
    this.bitmapLoader = new BitmapLoader(this.refreshHandler, 6, CachePathManager.getInstance());
    initViews(context);
    // Queued after initViews, so the handler finds the views already bound.
    this.mainHandler.sendEmptyMessageDelayed(0, 400L);
  }
  
  public NavigateGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    mainHandler = new GridMainHandler(this);
    delayHandler = new GridDelayHandler(this);
    workerThread = new GridWorkerThread(this);
    hostActivity = ((Activity)context);
    imageLoader = new TaskModel(hostActivity, delayHandler);
    this.bitmapLoader = new BitmapLoader(this.refreshHandler, 6, CachePathManager.getInstance());
    initViews(context);
    this.mainHandler.sendEmptyMessageDelayed(0, 400L);
  }
  
  private void initViews(Context context)
  {
    // Inflating with this as root attaches the layout and returns this, so view.findViewById and
    // findViewById search the same tree.
    View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
    		.inflate(R.layout.activity_navigate, this);
    firstButton = ((Button) view.findViewById(R.id.navigate_activity_first_button));
    secondButton = ((Button) view.findViewById(R.id.navigate_activity_second_button));
    contentLayout = ((RelativeLayout) findViewById(R.id.navigate_content));
    editButton = ((Button) findViewById(R.id.navigate_btn_edit));
    
    dragGrid = ((NewDragGrid) view.findViewById(R.id.grid_view));
    // SDK 9 added over-scroll.
    if (Build.VERSION.SDK_INT >= 9) {
      this.dragGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    this.dragGrid.setSmoothScrollbarEnabled(true);
    this.adapter = new DragGridAdapter(this);
    this.dragGrid.setAdapter(this.adapter);
    this.emptyView = ((RelativeLayout) view.findViewById(R.id.empty_navigate_layout));
    this.editLayout = ((RelativeLayout) view.findViewById(R.id.edit_navigate_layout));
    this.selectAllButton = ((Button) view.findViewById(R.id.bt_select_all));
    this.deleteButton = ((Button) view.findViewById(R.id.bt_delete));
    this.dragGrid.setOnDragListener(new GridDragListener(this));
    this.firstButton.setOnClickListener(new GridFirstButtonListener(this));
    this.secondButton.setOnClickListener(new GridSecondButtonListener(this));
    this.selectAllButton.setOnClickListener(new GridSelectAllListener(this));
    this.deleteButton.setOnClickListener(new GridDeleteListener(this));
    this.editButton.setOnClickListener(new GridEditListener(this));
    this.contentLayout.setOnClickListener(new GridContentListener(this));
  }

  /**
   * Unlike the activity's version, a null bitmap never replaces an icon already cached for the
   * URL. For an uncached URL, the icon is a mutable ARGB_8888 copy of defaultBitmap, which must
   * then be non-null.
   */
  final void loadBitmap(Bitmap bitmap, int index)
  {
    ImageView imageView = (ImageView)this.imageViews.get(index);
    Bitmap icon;
    if (index < this.items.size())
    {
      SiteNavigation site = (SiteNavigation)this.items.get(index);
      if (site == null) {
    	  return;
      }
      if (bitmap == null) {
        if (this.bitmaps.get(site.getUrl()) != null) {
            return;
        }
        icon = this.defaultBitmap.copy(Bitmap.Config.ARGB_8888, true);
      } else {
        // Each side is clamped on its own, so the aspect ratio can change. A 200×100 bitmap in a
        // 120×120 cell becomes 120×100. A gridWidth or gridHeight of 0 makes createScaledBitmap
        // throw IllegalArgumentException.
        int i = Math.min(bitmap.getHeight(), this.gridHeight);
        icon = Bitmap.createScaledBitmap(bitmap, Math.min(bitmap.getWidth(), this.gridWidth), i, true);
      }
      if (imageView != null) {
          imageView.setImageBitmap(icon);
      }
      this.bitmaps.put(site.getUrl(), icon);
    }
  }

  final void startWorker()
  {
    if (this.workerThread != null) {
        this.workerThread.start();
    }
  }

  /**
   * Leaves edit mode. The edit layout becomes INVISIBLE, so isInEditMode turns false, and
   * every item's show flag is cleared. The empty view is shown when there are no items and
   * hidden otherwise.
   */
  public void resetState()
  {
    // Re-enables the two top buttons.
    this.firstButton.setEnabled(true);
    this.secondButton.setEnabled(true);
    this.contentLayout.setVisibility(View.INVISIBLE);
    if (this.scrollListener != null) {
        // The scroll listener is optional; it is notified only if one was set.
        this.scrollListener.onEditFinished();
    }
    PageIndexActivity.isGridEditing = false;
    // Handled later on delayHandler's looper, not inside this call.
    this.delayHandler.obtainMessage(1240).sendToTarget();
    int i = this.items.size();
    for (int j = 0;; j++)
    {
      if (j >= i)
      {
        this.adapter.notifyDataSetChanged();
        if (this.items.size() == 0)
        {
          this.emptyView.setVisibility(View.VISIBLE);
          return;
        }
        this.emptyView.setVisibility(View.GONE);
        return;
      }
      ((SiteNavigation)this.items.get(j)).setShow(false);
    }
  }

  /**
   * Each setter keeps a single listener and replaces any earlier one.
   */
  public void setListener(NavigateGridListener listener)
  {
    this.listener = listener;
  }

  public void setScrollListener(NavigateGridScrollListener scrollListener)
  {
    this.scrollListener = scrollListener;
  }

  public void setItemListener(NavigateGridItemListener itemListener)
  {
    this.itemListener = itemListener;
  }

  /**
   * Replaces items with a fresh list and rebuilds selections with one true per item. The adapter
   * must read this.items, not an older reference. The cells are laid out anew (also when the grid
   * is off screen, as on a resume) and take their icon views again.
   */
  public void refreshItems()
  {
    this.items = WebSiteInfoManager.getInstance(this.hostActivity).getWebSiteInfoList();
    this.selections.clear();
    // Position-to-view entries are dropped because positions may now differ. bitmaps is kept, so
    // URL-keyed icons survive the reload.
    this.imageViews.clear();
    for (int i = 0;; i++)
    {
      if (i >= this.items.size())
      {
        this.adapter.notifyDataSetChanged();
        this.dragGrid.requestLayout();
        if (this.items.size() != 0)
        {
          this.emptyView.setVisibility(View.GONE);
          return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        return;
      }
      this.selections.add(Boolean.valueOf(true));
    }
  }

  /**
   * Both INVISIBLE and GONE count as not editing.
   */
  public boolean isInEditMode()
  {
    if (this.contentLayout.getVisibility() == View.VISIBLE) {
        return true;
    }
    return false;
  }
}
