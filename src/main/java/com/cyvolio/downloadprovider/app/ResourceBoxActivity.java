/*
 * Manages the site box screen: a grid of sites headed by a site manager entry, plus a search panel
 * listing visited sites. onCreate registers refreshHandler with the application, builds the views
 * and listens for a RESOURCEBOX_NEED_STOP_EDITTINGMODE broadcast. Each onResume leaves search
 * mode, loads sites and rebuilds the history list. loadSites requests remote sites on first run,
 * judged by the __IsFirstTime preference, and local records otherwise; each load first posts a
 * status code to refreshHandler. refreshGrid puts remoteItems into the grid adapter. Edit mode and
 * search mode are static flags, and each change is broadcast as a start or stop of editing.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.cyvolio.downloadprovider.model.WebSiteInfo;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.model.SearchHistoryStore;
import com.cyvolio.downloadprovider.util.BtImageLoader;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.PeerIdUtil;
import com.cyvolio.downloadprovider.util.SiteIconLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 网址管理页面
 *
 */
public class ResourceBoxActivity extends BaseActivity {
	/**
	 * Receives the status codes posted before each load, and is the handler given to
	 * ProtocolManager for the site list.
	 */
	Handler refreshHandler = new ResourceBoxHandler(this);
	/**
	 * Holds WebSiteRecord entries shown after the manager entry. It may be null, and refreshGrid
	 * and removeSite check for that.
	 */
	List remoteItems = null;
	List recommendItems;
	/**
	 * allItems is the full history from getAllSites; visibleItems is a copy that gets a trailing
	 * "-1" entry when it is not empty.
	 */
	ArrayList allItems;
	ArrayList visibleItems;
	
    LinearLayout searchLayout;//search
    EditText searchInput;//search
    Button searchButton;//search
    Button editButton;//search
    Button editDoneButton;//search
    TextView titleView;
    ScrollView scrollView;
    ResourceboxGridview gridView;
    
    BtImageLoader imageLoader = null;
    SiteIconLoader siteIconLoader = null;
    
    
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation; 
    private Animation editShowAnimation; 
    private Animation editHideAnimation; 
    
    private ListView listView;
    ResourceBoxHistoryAdapter itemAdapter;//search
    String currentUrl;//search
    Handler uiHandler;//search
    ResourceBoxImportListAdapter gridAdapter;
    /**
     * Static, so the flags are shared by all instances and can be read through isInAnyEditMode
     * without one.
     */
    static boolean searchMode;//search
    static boolean inEditMode = false;
    
	final static String[] urlPrefixes = {
		"wap",
		"www",
		"http://",
		"https://",
	};//search
	
	final static String[] urlSuffixes = {
		"com",
		"com.cn",
		"cn",
		"edu.cn",
		"net",
		"org",
		"apk",
		"avi",
		"mp4",
		"mp3",
		"rmvb",
		"rm",
		"mpg",
		"mpeg",
			
	};//search
	
	static {
		searchMode = false;
	}
	
	public ResourceBoxActivity()
	{
		allItems = new ArrayList();
		visibleItems = new ArrayList();//search
        uiHandler = new SiteHistoryHandler(this);//search
	}
	
	public static boolean isInAnyEditMode()
	{
		return inEditMode | searchMode;
	}
	
	private ResourceBoxStopEditReceiver stopEditReceiver;
	
	private void registerStopEditReceiver() {
		// Registered in onCreate and unregistered in onDestroy; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		stopEditReceiver = new ResourceBoxStopEditReceiver(this);
		IntentFilter intentFilter = new IntentFilter("RESOURCEBOX_NEED_STOP_EDITTINGMODE");
		registerReceiver(stopEditReceiver, intentFilter);
	}
	
	private void unregisterStopEditReceiver() {
		unregisterReceiver(stopEditReceiver);
	}
	
	
	final void browseUrl(String url)
	{
		if (url != null)
		{
			NewBtBrowserActivity.start(this, url, true);
			// getParent is used for the transition, so this activity must run inside a parent;
			// getParent returns null otherwise.
			getParent().overridePendingTransition(R.anim.activity_open_enter_anim, R.anim.activity_open_exit_anim);
		}
	}
		
	private void loadRemoteSites()
	{
		// Posts status 1 before asking ProtocolManager for the site list with arguments 1 and 100.
		this.refreshHandler.sendEmptyMessage(1);
		ProtocolManager.getInstance().requestSiteList(1, 100, this.refreshHandler, null, true);
	}
	
	final void loadLocalRecords()
	{
		this.refreshHandler.sendEmptyMessage(2);
		new ResourceBoxLoadRecordsThread(this).start();
	}
	
	final void importRecords()
	{
		this.refreshHandler.sendEmptyMessage(5);
		new ResourceBoxImportRecordsThread(this).start();
	}
	
	// the grid always starts with the site manager entry, followed by the loaded sites
	final void refreshGrid()
	{
		List records = null;
		WebSiteRecord systemRecord;
		
		records = new ArrayList();
		
		systemRecord = new WebSiteRecord();
		systemRecord.name = this.getString(R.string.resourcebox_sitemanager_label);
		systemRecord.siteUrl = "";
		systemRecord.logoUrl = "";
		systemRecord.info = "";
		
		records.add(systemRecord);
		
		if (remoteItems != null && remoteItems.size() > 0)
		{
			records.addAll(remoteItems);
		}
		
		if (gridAdapter == null)
		{
			gridAdapter = new ResourceBoxImportListAdapter(this, null, this);
			this.gridView.setAdapter(this.gridAdapter);
		}
		
		// The adapter is built once and reused, but items is replaced by a fresh list each time,
		// so the manager entry always stays at position 0.
		this.gridAdapter.items = records;
		this.gridAdapter.notifyDataSetChanged();
	}
	
	final void reloadRecords()
	{
		this.loadLocalRecords();
	}
	
	void startAddWebSite(boolean isFirstIn)
	{
		Intent intent = new Intent(this, AddWebSiteHomePageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("peerid", PeerIdUtil.getPeerId(this));
		bundle.putString("phonePeerId",  service.getPeerId());
		bundle.putBoolean("isfirsttime", isFirstIn);
		intent.putExtras(bundle);
		MainActivity.startSubActivity(this, AddWebSiteHomePageActivity.class, intent);
	}
	
	private void initSearchViews()
	{

        this.visibleItems = new ArrayList(this.allItems);//search
        this.itemAdapter = new ResourceBoxHistoryAdapter(this,this, this.visibleItems);//search
        
        searchLayout = (LinearLayout) this.findViewById(R.id.btsearch_search_panel);//search
        searchLayout.setOnClickListener(new ResourceBoxEndSearchClickListener(this));//search
        searchLayout.setOnTouchListener(new ResourceBoxTouchListener(this));//search
        
        titleView = (TextView) this.findViewById(R.id.edit_title_view);
        searchButton = (Button) this.findViewById(R.id.btsearch_search_button);//search
        searchButton.setOnClickListener(new ResourceBoxSearchButtonListener(this));//search
        
        searchInput = (EditText) this.findViewById(R.id.btsearch_search_def);//search
        searchInput.addTextChangedListener(new SearchTextWatcher(this));//search
        searchInput.setOnKeyListener(new SearchEnterKeyListener(this));//search
        
        listView = (ListView)findViewById(R.id.btsearch_list);//search
        listView.setAdapter(itemAdapter);
        listView.setOnKeyListener(new HideInputOnKeyListener(this));
        listView.setOnTouchListener(new HideInputOnTouchListener(this));
        

        
        editDoneButton = (Button) this.findViewById(R.id.edit_done_button);
        editDoneButton.setVisibility(View.INVISIBLE);
        editDoneButton.setOnClickListener(new ResourceBoxSearchClickListener(this));
        
        editButton = (Button) this.findViewById(R.id.edit_mode_button);
        editButton.setOnClickListener(new ClearSearchClickListener(this));




        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in_quick);
        fadeInAnimation.setAnimationListener(new ResourceBoxShowAnimListener(this));
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_out_quick);
        fadeOutAnimation.setAnimationListener(new ResourceBoxHideAnimListener(this));
        editShowAnimation = AnimationUtils.loadAnimation(this, R.anim.edit_done_button_in);
        editShowAnimation.setAnimationListener(new ResourceBoxFocusAnimListener(this));
        editHideAnimation = AnimationUtils.loadAnimation(this, R.anim.edit_done_button_out);
        editHideAnimation.setAnimationListener(new ResourceBoxEndAnimListener(this));
	}
	
	 /* 获取所有站点 */
    private List getAllSites()
    {
    	try
    	{
    		List siteList = SearchHistoryStore.getInstance(this).getAllRecords();

    		List sites = new ArrayList();
    		Iterator i = siteList.iterator();

			while (i.hasNext())
			{
				WebSiteInfo site = (WebSiteInfo) i.next();

				// Skips records whose siteName is "-1", the same value refreshSiteHistory appends
				// as the last entry. A null siteName throws, and the catch then returns an empty
				// list.
				if (!site.siteName.equals("-1"))
				{
					sites.add(site);
				}
			}

			return sites;
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		return new ArrayList();
    	}
    }
    
    
    final void enterSearchMode()
	{
		searchMode = true;
		gridView.setDrawingCacheEnabled(true);
		editDoneButton.startAnimation(editShowAnimation);
		titleView.startAnimation(fadeInAnimation);
		LogUtil.vibrate(this);
        // Search mode sends the same start action as edit mode, so receivers get one signal for
        // both.
        sendBroadcast(new Intent("RESOURCEBOX_START_EDITTINGMODE"));
	}

	final void exitSearchMode()
	{
		searchMode = false;
		LogUtil.hideSoftInput(this, this.searchInput);
		// setText notifies SearchTextWatcher, so clearing the text updates whatever the watcher
		// drives.
		searchInput.setText("");
		editDoneButton.startAnimation(editHideAnimation);
		searchInput.clearFocus();
		searchButton.setVisibility(View.VISIBLE);
		titleView.startAnimation(fadeOutAnimation);

        sendBroadcast(new Intent("RESOURCEBOX_STOP_EDITTINGMODE"));
	}

	final void refreshSiteList()
	{
		if (visibleItems.size() > 0)
			listView.setVisibility(View.VISIBLE);//search
		else
			listView.setVisibility(View.INVISIBLE);//search			
		itemAdapter.items = visibleItems;//search
		itemAdapter.notifyDataSetChanged();//search
	}
    
	public void loadSites()
	{
		SharedPreferences pref = this.getPreferences(MODE_PRIVATE);
		
		String firstTime = pref.getString("__IsFirstTime", "");
		
		// Any value other than "NO", including the empty default on first launch, triggers the
		// remote load.
		if (firstTime != null && firstTime.equals("NO"))
		{
			// Both branches load local records; when remote items exist, edit mode is left first.
			if (remoteItems != null && remoteItems.size() > 0)
			{
				exitEditMode();
				this.loadLocalRecords();
			}
			else
			{
				this.loadLocalRecords();
			}
		}
		else
		{
			loadRemoteSites();
		}
	}
	
	// position 0 of the grid is the site manager entry, so the list index is one less
	public void removeSite(int pos)
	{
		int index = pos - 1;
		
		WebSiteRecord record;
		
		// pos must be at least 1: pos 0 gives index -1, which passes this check and makes get
		// throw.
		if ((this.remoteItems == null) || (this.remoteItems.size() <= index))
		{
			return;
		}
		
		record = (WebSiteRecord) this.remoteItems.get(index);
		
		if (record != null)
		{
			this.remoteItems.remove(index);
			
			// record.info must parse as the integer id that deleteWebSiteInfo expects. Example:
			// pos 3 removes remoteItems[2] and deletes the id stored in its info.
			int id = Integer.parseInt(record.info);
			WebSiteInfoManager.getInstance(this).deleteWebSiteInfo(id);
			
	        this.refreshGrid(); 
		}
	}
    
	public void refreshSiteHistory()
	{
		// The cast holds because getAllSites returns an ArrayList on every path.
		this.allItems = (ArrayList)getAllSites();
        this.visibleItems = new ArrayList(this.allItems);//search
        if (this.visibleItems.size() > 0) {//search
        	// The "-1" entry is added only to a non-empty list, so an empty history keeps the list
        	// hidden.
        	this.visibleItems.add(new WebSiteInfo("-1", ""));//search
        }//search
        refreshSiteList();//search
	}

	public void initViews()
	{
        setContentView(R.layout.resourcebox_view);

        scrollView = (ScrollView) findViewById(R.id.resourcebox_scrollview);
        scrollView.setOnTouchListener(new ResourceBoxEndSearchTouchListener(this));
        
        initSearchViews();//search
        // Bound after initSearchViews; refreshGrid and enterSearchMode dereference gridView.
        gridView = (ResourceboxGridview)findViewById(R.id.resourcebox_gridview);
        gridView.setOnTouchListener(new ResourceBoxEditTouchListener(this));
	}

	public void exitEditModeIfNeeded()
	{
		if (inEditMode) {//search
			exitEditMode();//search
		}//search
	}

	public void toggleEditMode()
	{
		if (inEditMode)
		{
			exitEditMode();
			return;
		}
		enterEditMode();
	}

	public void enterEditMode()
	{
		inEditMode = true;
		// Rebuilding the grid makes it redraw in the new mode, and the disabled search input keeps
		// search from starting while editing.
		refreshGrid();
		searchInput.setEnabled(false);
		sendBroadcast(new Intent("RESOURCEBOX_START_EDITTINGMODE"));
	}

	public void exitEditMode()
	{
		inEditMode = false;
		refreshGrid();
		searchInput.setEnabled(true);
		sendBroadcast(new Intent("RESOURCEBOX_STOP_EDITTINGMODE"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getBrothersApplication().registerHandler(refreshHandler);
		initViews();
		registerStopEditReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterStopEditReceiver();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back leaves whichever modes are active and consumes the key; otherwise the key is
		// forwarded to the parent.
		if (keyCode == KeyEvent.KEYCODE_BACK && (inEditMode || searchMode))
		{
			if (searchMode)
			{
				exitSearchMode();
			}
			if (inEditMode)
			{
				exitEditMode();
			}
			return true;
		}
		// Enter with text opens the browser on the raw input and leaves search mode; with empty
		// text it only resets the field. Either way the event is still passed to the parent.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			String input = searchInput.getText().toString();
			if (input.length() > 0)
			{
				LogUtil.hideSoftInput(this, searchInput);
				NewBtBrowserActivity.start(this, input, true);
				exitSearchMode();
			}
			else
			{
				searchInput.setText("");
				searchInput.clearFocus();
			}
		}
		return getParent().onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LogUtil.hideSoftInput(this, searchInput);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The search flag is static, so search mode is left here even when it was entered before
		// the activity was paused.
		if (searchMode)
		{
			exitSearchMode();
		}
		// The grid, through loadSites, and the search history, through refreshSiteHistory, are
		// refreshed separately on every resume.
		loadSites();
		refreshSiteHistory();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		LogUtil.hideSoftInput(this, searchInput);
	}
}
