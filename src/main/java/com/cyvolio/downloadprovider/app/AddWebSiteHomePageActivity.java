/*
 * Shows a list of site entries that background threads load, and refreshes that list again on
 * resume. onCreate reads the two peer ids from the intent extras, using "0" when either is
 * missing, and reads a cached update time from shared preferences. It then binds the views, shows
 * the loading panel and starts LoadHomeThread. A connectivity receiver is registered in onCreate
 * and unregistered in onDestroy. requestWebsites queues message 202 and sends two protocol
 * requests that reply to homePageHandler. onSitesLoaded then either shows the list or shows an
 * empty panel with a retry button. The isLoading flag ties together showLoading, onSitesLoaded,
 * the back key and onResume.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteInfo;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.model.SiteRecommendation;
import com.cyvolio.downloadprovider.model.protocol.website.WebsiteHomePageList;
import com.cyvolio.downloadprovider.util.BtImageLoader;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.List;

public class AddWebSiteHomePageActivity extends BaseActivity {

	private ListView siteListView;
	private TextView backButton;
	private LinearLayout emptyLayout;
	private TextView titleView;
	/**
	 * Raw list of loaded entries; null and empty both count as "nothing loaded" in onSitesLoaded,
	 * and onNewIntent resets it to null.
	 */
	List sites;
	String pcPeerId;
	String phonePeerId;
	/**
	 * Read from the "homepageLastCacheTime" preference and passed unchanged to requestDetail.
	 */
	private int lastCacheTime;
	BtImageLoader imageLoader = null;
	HomePageAdapter siteAdapter;
	ImageView loadingImage;
	boolean isFirstLoad;
	boolean isRequested;
	/**
	 * Set by showLoading and cleared by onSitesLoaded or by the back key; while it is true,
	 * onResume skips the refresh thread.
	 */
	boolean isLoading;
	SiteRecommendation appModel;
	WebsiteHomePageList homePageData;
	WebSiteInfo homePageResult;
	/**
	 * Built at field initialisation, so it can receive message 205 from showLoading and message
	 * 202 plus the protocol replies from requestWebsites.
	 */
	Handler homePageHandler = new HomePageHandler(this);
	private SiteHomeNetworkReceiver networkReceiver;

	public AddWebSiteHomePageActivity() {
		super();
	}

	final void backToMain() {
		MainActivity.backToMain(this);
	}
	
	/**
	 * Returns true only when a ConnectivityManager exists, the active network is non-null and
	 * connected, and its state is CONNECTED. A missing manager, no active network or any exception
	 * all give false.
	 */
	public  static boolean isNetworkConnected(Context context) {
		try {
		    //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (manager == null) 
		    {
		        return false;
		    }
		    //获取网络连接管理的对象
		    NetworkInfo info = manager.getActiveNetworkInfo();
		      if(info != null && info.isConnected())
		    {
		        // 判断当前网络是否已经连接
		        if(info.getState() == NetworkInfo.State.CONNECTED)
		        {
		            return true;
		        }
		    }
		   } catch (Exception e) {
		 
		    return false;
		   }
		   return false;
	}
	
	
	 private void initViews()
	    {
	        backButton = (TextView) findViewById(R.id.tv_back_button);
	        backButton.setOnClickListener(new BackClickListener(this));
	        titleView = (TextView) findViewById(R.id.tv_title);
	        titleView.setText("分类站点");
	        
	        siteListView = (ListView)findViewById(R.id.id_website_listview);
	        // The adapter is created once here; later changes to the data only call
	        // notifyDataSetChanged on it.
	        siteAdapter = new HomePageAdapter(this);
	        siteListView.setAdapter(siteAdapter);
	        siteListView.setOnItemClickListener(new HomeItemClickListener(this));
	        loadingImage = (ImageView)findViewById(R.id.id_load_pic);
	    }
	
	
	 final void onSitesLoaded()
	    {
	        // isLoading is cleared before the empty-or-list choice, so after this call a back
	        // press leaves the screen instead of only hiding the loading panel.
	        siteAdapter.notifyDataSetChanged();
	        isLoading = false;
	        findViewById(R.id.id_load_linear_layout).setVisibility(View.GONE);
	        if(sites == null || sites.size() == 0)
	        {
	        	showEmptyView();
	        }
	        else
	        {
	        	hideEmptyView();
	        }
	    }
	 
	 /**
	  * Shows the empty view; the retry listener is attached again on every call.
	  */
	 private void showEmptyView()
	 {
		 // The layout is looked up again on every call, so emptyLayout is valid only after this
		 // method or hideEmptyView has run.
		 emptyLayout = (LinearLayout) findViewById(R.id.emptylist);
		 emptyLayout.setVisibility(View.VISIBLE);
		 Button btn = (Button)findViewById(R.id.retry_bt);
		 btn.setOnClickListener(new HomeRetryListener(this));
	 }
	 private void hideEmptyView()
	 {
		 emptyLayout = (LinearLayout) findViewById(R.id.emptylist);
		 emptyLayout.setVisibility(View.GONE);
	 }
	
	 
	 void loadHomeSites()
	    {
	        LoadHomeThread loadThread = new LoadHomeThread(this);
	        loadThread.start();
	    }
	 
	 /**
	  * A new RefreshHomeThread is started on each call; onResume is the only caller and calls it
	  * only when no load is running.
	  */
	 private void refreshIfIdle()
	    {
	        RefreshHomeThread loadThread = new RefreshHomeThread(this);
	        loadThread.start();
	    }
	 
	 final void showLoading()
	    { 
	        // The empty panel is hidden first, so a retry never shows the loading panel and the
	        // empty panel together.
	        hideEmptyView();
	        isLoading = true;
	        // Message 205 reaches the handler 100 ms later, after the loading panel has been made
	        // visible below.
	        homePageHandler.sendEmptyMessageDelayed(205, 100L);
	        findViewById(R.id.id_load_linear_layout).setVisibility(View.VISIBLE);
	    }

	 

	    final void loadSitesInBackground()
	    {
	        LoadHomeSitesThread loadThread = new LoadHomeSitesThread(this);
	        loadThread.start();
	    }
	    
	    final void requestSitesAsync()
	    {
	        RequestHomeThread loadThread = new RequestHomeThread(this);
	        loadThread.start();
	    }
	    final void requestWebsites()
	    {
	    	
	        // Message 202 is queued before the two requests, which both answer to homePageHandler.
	        homePageHandler.sendEmptyMessage(202);
	   
	        LogUtil.log("AddWebSiteHomePageActivity", (new StringBuilder("request Website LastUpdateTime =")).append(lastCacheTime).toString());
	        // lastCacheTime is 0 when the preference was never written.
	        ProtocolManager.getInstance().requestDetail(lastCacheTime,homePageHandler, null);
	        // Both requests share homePageHandler, so the handler receives their replies in
	        // whatever order they finish.
	        ProtocolManager.getInstance().requestHistorySitesFlagged(pcPeerId, phonePeerId, homePageHandler, null,true);
	        
	    }
	    
	    
	    private void registerNetworkReceiver()
		{
			networkReceiver = new SiteHomeNetworkReceiver(this);
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, intentFilter);
		}
		
		/**
		 * 取消注册网络监听Receiver
		 */
		private void unregisterNetworkReceiver()
		{
			// Pairs with the single registration in onCreate; onNewIntent does not register again,
			// so there is exactly one receiver to remove.
			unregisterReceiver(networkReceiver);
		}
		
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.home_sites);
	        Bundle extras = getIntent().getExtras();
	        pcPeerId = extras.getString("peerid");
	        phonePeerId = extras.getString("phonePeerId");
	        // Missing ids fall back to the string "0" rather than staying null, so later requests
	        // and logs always have a value.
	        if(pcPeerId == null)
	            pcPeerId = "0";
	        if(phonePeerId == null)
	            phonePeerId = "0";
	        LogUtil.log("AddWebSiteHomePageActivity", (new StringBuilder(" pcPeerId=")).append(pcPeerId).append(" phonePeerId=").append(phonePeerId).toString());
	        SharedPreferences preferences = getSharedPreferences("PreferenceForWebsiteHomePage", Context.MODE_PRIVATE);
	        // The default is 0 when the key was never written.
	        lastCacheTime = preferences.getInt("homepageLastCacheTime", 0);
	        
	        imageLoader = BtImageLoader.getInstance();
	        // Views must be bound before showLoading, which touches the loading layout and
	        // homePageHandler.
	        initViews();
	        showLoading();
	        loadHomeSites();
	    	// The receiver is registered only after loading has started, so a connectivity change
	    	// cannot arrive before the views and adapter exist.
	    	registerNetworkReceiver();
	    }

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	unregisterNetworkReceiver();
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            LogUtil.log("AddWebSiteHomePageActivity", "onBackPressed");
	            // While loading, the first back press only hides the loading panel and clears
	            // isLoading; a second press returns to the main screen. Returning true stops the
	            // default back handling in both cases.
	            if (isLoading) {
	                isLoading = false;
	                findViewById(R.id.id_load_linear_layout).setVisibility(View.GONE);
	            } else {
	            	backToMain();
	            }
	            return true;
	        }
	        
	        return super.onKeyDown(keyCode, event);
	    }


	    @Override
	    protected void onNewIntent(Intent intent) {
	        Boolean start_new_activity = intent.getBooleanExtra("start_a_new_activity", false);
	        // Runs only when the intent asks for it. It clears the list and both flags, rereads
	        // the ids and the cache time, then starts loading again the same way onCreate does,
	        // but without registering a second receiver.
	        if (start_new_activity) {
	            sites = null;
	            siteAdapter.notifyDataSetChanged();
	            isRequested=false;
	            isFirstLoad = false;
	            Bundle extras = intent.getExtras();
	            pcPeerId = extras.getString("peerid");
	            phonePeerId = extras.getString("phonePeerId");
	            if (pcPeerId == null)
	                pcPeerId = "0";
	            if (phonePeerId == null)
	                phonePeerId = "0";
	            SharedPreferences perf = getSharedPreferences("PreferenceForWebsiteHomePage", Context.MODE_PRIVATE);
	            lastCacheTime = perf.getInt("homepageLastCacheTime", 0);
	            LogUtil.log("AddWebSiteHomePageActivity",
	                    (new StringBuilder(" pcPeerId=")).append(pcPeerId).append(" ;phonePeerId=").append(phonePeerId).append(";lastUpdateTime =").append(lastCacheTime).toString());
	            showLoading();
	        	loadHomeSites();
	        }
	    }

	    @Override
	    public void onResume() {
	        super.onResume();
	        if (!isLoading)
	            refreshIfIdle();
	        // The adapter is notified on every resume, whether or not a refresh was started.
	        siteAdapter.notifyDataSetChanged();
			new ReportBox(null, null).reportPageClick("SY/TJZD");
	    }
}
