/*
 * Lets the user pick download sites from three tabs: all (301), recommended (302) and history
 * (303). Each tab is backed by a list of WebSiteRecord and a parallel list of Boolean checked
 * flags that share the same index. onCreate binds the views and three SiteListAdapters, then calls
 * startLoading. requestSiteLists asks for the history sites and the first page of 10 recommended
 * sites, with replies going to sitesHandler. updateSiteLists merges any pending results into the
 * all-sites list, removing duplicates by lower-cased URL, and sorts that list once both sources
 * have loaded. saveSelectedSites adds each selected site to the stored list, or deletes it if it
 * is already stored, through WebSiteInfoManager. toggleSelectedSites then flips the matching
 * checked flags and clears the selection.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.AmazingListView;
import com.cyvolio.downloadprovider.app.ui.ScrollLayout;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.cyvolio.downloadprovider.util.BtImageLoader;
import com.cyvolio.downloadprovider.util.LoadingDialog;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AddWebSitesActivity extends BaseActivity{

	/**
	 * Holds one of the tab codes 301, 302 or 303; selectTab changes it only when the matching
	 * adapter already exists.
	 */
	int currentTab = 301;
	int pageIndex;
	/**
	 * The recommended page number used by requestRecommendSites; requestSiteLists always asks for
	 * page 1.
	 */
	int pageNumber = 1;
	/**
	 * A non-null value in either pending field means the matching list holds new data that
	 * updateSiteLists has not merged yet; updateSiteLists sets the field back to null after
	 * merging.
	 */
	SiteListResult pendingHistory;
	SiteListResult pendingRecommended;
	/**
	 * The history, recommended and all lists each pair with their Checked list index for index, so
	 * every add or remove must touch both lists of a pair.
	 */
	List historySites;
	List historyChecked;
	List recommendedSites;
	List recommendedChecked;
	/**
	 * Lower-cased URLs already merged into allSites, used to find duplicates across the history
	 * and recommended results.
	 */
	private HashSet seenUrls;
	/**
	 * Records waiting to be saved or removed by saveSelectedSites; toggleSelectedSites empties it.
	 */
	List selectedSites;
	boolean sitesLoaded;
	/**
	 * allSites is sorted only once both this flag and sitesLoaded are true.
	 */
	boolean recommendLoaded;
	boolean isInitialized;
	List allSites;
	private List allChecked;
	SiteListAdapter allAdapter;
	SiteListAdapter recommendedAdapter;
	private SiteListAdapter historyAdapter;
	/**
	 * SiteNavigation entries already stored, matched against selected sites by URL in
	 * saveSelectedSites.
	 */
	List savedSites;
	boolean isAdding;
	private String pcPeerId;
	private String phonePeerId;
	BtImageLoader imageLoader;
	private int pendingCount;
	ScrollLayout pagerLayout;
	ImageView loadingImage;
	boolean isFirstLoad;
	private Button backButton;
	private TextView titleView;
	private Button addAllButton;
	private TextView tabAllLabel;
	private ImageView tabAllIndicator;
	private TextView tabRecommendLabel;
	private ImageView tabRecommendIndicator;
	private TextView tabHistoryLabel;
	private ImageView tabHistoryIndicator;
	private AmazingListView allListView;
	private AmazingListView recommendListView;
	private AmazingListView historyListView;
	private LinearLayout emptyLayout;
	LoadingDialog loadingDialog;
	private Thread loadThread;
	private View emptyView;
	private View retryView;
	Handler sitesHandler = new AddSitesHandler(this);
	private AddSitesNetworkReceiver networkReceiver;
	
	
	/**
	 * All lists are created here, before initViews hands them to the adapters, so the adapters and
	 * this activity start out sharing the same list objects.
	 */
	public AddWebSitesActivity()
	{
		super();
		historySites = new ArrayList();
		historyChecked = new ArrayList();
		recommendedSites = new ArrayList();
		recommendedChecked = new ArrayList();
		seenUrls = new HashSet();
		selectedSites = new ArrayList();
		sitesLoaded = false;
		recommendLoaded = false;
		isInitialized = false;
		pageIndex = 0;
		allSites = new ArrayList();
		allChecked = new ArrayList();
		isAdding = false;
		pcPeerId = "";
		phonePeerId = "";
		imageLoader = null;
		pendingCount = 0;
		isFirstLoad = true;
	}

	/**
	 * An unknown code, or a tab whose adapter is still null, leaves the tab state unchanged. The
	 * add-all button is enabled only when the chosen tab's list is non-empty.
	 */
	void selectTab(int i)
	{
	    switch(i)
	    {
	    case 301: 
	        if(allAdapter != null)
	        {
	        	currentTab = 301;
	            tabAllIndicator.setVisibility(View.VISIBLE);
	            tabRecommendIndicator.setVisibility(View.INVISIBLE);
	            tabHistoryIndicator.setVisibility(View.INVISIBLE);
	            tabAllLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_selected));
	            tabRecommendLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_normal));
	            tabHistoryLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_normal));
	            if(allSites != null && allSites.size() != 0)
	            {
	                addAllButton.setEnabled(true);
	            } else
	            {
	                addAllButton.setEnabled(false);
	            }
	            break;
	        }
	        break;

	    case 302: 
	        if(recommendedAdapter != null)
	        {
	            currentTab = 302;
	            tabAllIndicator.setVisibility(View.INVISIBLE);
	            tabRecommendIndicator.setVisibility(View.VISIBLE);
	            tabHistoryIndicator.setVisibility(View.INVISIBLE);
	            tabAllLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_normal));
	            tabRecommendLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_selected));
	            tabHistoryLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_normal));
	            if(recommendedSites != null && recommendedSites.size() != 0)
	            {
	                addAllButton.setEnabled(true);
	            } else
	            {
	                addAllButton.setEnabled(false);
	            }
	            break;
	        }
	        break;

	    case 303: 
	        if(historyAdapter != null)
	        {
	            currentTab = 303;
	            tabAllIndicator.setVisibility(View.INVISIBLE);
	            tabRecommendIndicator.setVisibility(View.INVISIBLE);
	            tabHistoryIndicator.setVisibility(View.VISIBLE);
	            tabAllLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_normal));
	            tabRecommendLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_normal));
	            tabHistoryLabel.setTextColor(getResources().getColor(R.color.addsite_tab_color_selected));
	            // Only the history tab swaps its list for an empty layout.
	            if(historySites != null && historySites.size() != 0)
	            {
	                historyListView.setVisibility(View.VISIBLE);
	                emptyLayout.setVisibility(View.GONE);
	                addAllButton.setEnabled(true);
	            } else
	            {
	                historyListView.setVisibility(View.GONE);
	                emptyLayout.setVisibility(View.VISIBLE);
	                addAllButton.setEnabled(false);
	            }
	            break;
	        }
	        break;
	    }
	}

	
	/**
	 * Merges pending history and recommended results into allSites, deduplicating by lower-cased
	 * URL through seenUrls. forceShow forces the finished display even when the merge is empty.
	 */
	void updateSiteLists(boolean forceShow)
    { 
        if(pendingHistory != null)
        {
            // Every call walks the whole history list; seenUrls keeps an entry that was merged
            // before from being added twice.
            int i = historySites.size();
            int j = 0;
            // A history entry is appended only if its URL was not seen before, with its checked
            // forceShow added at the same index.
            while(j < i) 
            {
                WebSiteRecord site = (WebSiteRecord)historySites.get(j);
                String url = site.siteUrl.toLowerCase();
                if(!seenUrls.contains(url))
                {
                    allSites.add(site);
                    allChecked.add((Boolean)historyChecked.get(j));
                    seenUrls.add(url);
                }
                j++;
            }
            pendingHistory = null;
        }
        if(pendingRecommended != null)
        {
            int k = recommendedSites.size();
            int l = 0;
            while(l < k) 
            {
                WebSiteRecord recommended = (WebSiteRecord)recommendedSites.get(l);
                String recommendedUrl = recommended.siteUrl.toLowerCase();
                // A recommended URL that was already seen replaces the first allSites entry that
                // matches it ignoring case, and the recommended record is appended at the end. For
                // example, history [a.com] and recommended [A.com] give allSites [A.com], carrying
                // the recommended checked flag.
                if(seenUrls.contains(recommendedUrl))
                {
                    int index = 0;
                    do
                    {
                        // If no entry matches, nothing is removed and the record is still appended
                        // below.
                        if(index >= allSites.size())
                            break;
                        WebSiteRecord existing = (WebSiteRecord)allSites.get(index);
                        if(existing.siteUrl.equalsIgnoreCase(recommendedUrl))
                        {
                            allSites.remove(index);
                            allChecked.remove(index);
                            break;
                        }
                        index++;
                    } while(true);
                } else
                {
                    seenUrls.add(recommendedUrl);
                }
                allSites.add(recommended);
                allChecked.add((Boolean)recommendedChecked.get(l));
                l++;
            }
            pendingRecommended = null;
        }
        // Without forceShow, an empty merge shows the retry panel instead of the empty view.
        if(forceShow || allSites.size() != 0)
        {
            isFirstLoad = false;
            LinearLayout loadLayout = (LinearLayout)findViewById(R.id.id_load_linear_layout);
            loadLayout.setVisibility(View.GONE);
            // This branch is reached only when forceShow is true, so the empty view appears only
            // for a forced, empty result.
            if(allSites.size() == 0)
            { 
            	emptyView = findViewById(R.id.id_empty_view);
            	emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
            	 // With entries to show, the retry panel left by an earlier failure is hidden.
            	 retryView = findViewById(R.id.emptylist);
            	 retryView.setVisibility(View.GONE);
            }
        } else
        {
        	showRetryView();
        }
        // Sorting waits until both sources have reported, so a partial list keeps its merge order.
        if(sitesLoaded && recommendLoaded && allSites.size() != 0)
            sortAllSites();
        // Button state follows the same per-tab rule as selectTab, with any unknown tab treated
        // like the all tab.
        switch(currentTab)
        {
        case 301:
            if(allSites.size() != 0)
                addAllButton.setEnabled(true);
            else
                addAllButton.setEnabled(false);
            break;

        case 302:
            if(recommendedSites.size() != 0)
                addAllButton.setEnabled(true);
            else
                addAllButton.setEnabled(false);
            break;

        case 303:
            if(historySites.size() != 0)
                addAllButton.setEnabled(true);
            else
                addAllButton.setEnabled(false);
            break;

        default:
            if(allSites.size() != 0)
                addAllButton.setEnabled(true);
            else
                addAllButton.setEnabled(false);
            break;
        }
        notifyAdapters();
        // When the recommended adapter reports more pages, message 63 is sent with that adapter as
        // its object. recommendedAdapter must already exist, so initViews has to run first.
        if(recommendedAdapter.hasMore)
        {
            Message message = sitesHandler.obtainMessage(63, recommendedAdapter);
            sitesHandler.sendMessage(message);
        }
    }
	
	public static boolean isNetworkConnected(Context context) {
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
	
	/**
	 * All three adapters must exist, which holds only after initViews.
	 */
	void notifyAdapters()
	{
		allAdapter.notifyDataSetChanged();
		recommendedAdapter.notifyDataSetChanged();
		historyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Each record is wrapped together with its checked flag in a SortableSite, so the flags move
	 * with their records during Collections.sort. The order comes from SortableSite's natural
	 * ordering.
	 */
	private void sortAllSites()
    { 
        ArrayList sortables = new ArrayList();
        int i = allSites.size();
        for(int j = 0; j < i; j++)
        {
            WebSiteRecord site = (WebSiteRecord)allSites.get(j);
            Boolean checked = (Boolean)allChecked.get(j);
            sortables.add(new SortableSite(this, site, checked));
        }

        Collections.sort(sortables);
        ArrayList sortedSites = new ArrayList();
        // allChecked is emptied and refilled in place, but allSites is replaced by a new list.
        allChecked.clear();
        int k = 0;
        for(; k < i; k++)
        {
            SortableSite sortablesite = (SortableSite)sortables.get(k);
            sortedSites.add(sortablesite.site);
            allChecked.add(sortablesite.checked);
        }

        allSites = sortedSites;
        // The adapter still points at the old allSites list, so it is given the sorted list here.
        allAdapter.siteList = allSites;
    }
	
	
	 /**
	  * Any loading dialog is dismissed first; a new retry listener is attached on every call.
	  */
	 final void showRetryView()
	    {
	        dismissLoadingDialog();
	    	retryView =  findViewById(R.id.emptylist);
	    	retryView.setVisibility(View.VISIBLE);
	    	Button retryBtn = (Button)findViewById(R.id.retry_bt);
	    	retryBtn.setOnClickListener( new AddSitesRetryListener(this));
	    }

	    final void dismissLoadingDialog()
	    {
	        if(loadingDialog != null && loadingDialog.isShowing())
	            loadingDialog.dismiss();
	        // The reference is cleared even when the dialog was not showing, so the next dialog
	        // starts fresh.
	        loadingDialog = null;
	    }

	    final List getCurrentList()
	    {
	        // Any tab code other than 302 or 303 falls back to the all-sites list;
	        // getCurrentChecked follows the same rule, so the two always return a matching pair.
	        switch(getCurrentTab())
	        {
	        case 301: 
	            return allSites;

	        case 302: 
	            return recommendedSites;

	        case 303: 
	            return historySites;
	        }
	        return allSites;
	    }

	    final List getCurrentChecked()
	    {
	        switch(getCurrentTab())
	        {
	        case 301: 
	            return allChecked;

	        case 302: 
	            return recommendedChecked;

	        case 303: 
	            return historyChecked;
	        }
	        return allChecked;
	    }

	    private void initViews()
	    {
	        backButton = (Button)findViewById(R.id.title_left_btn);
	        titleView = (TextView)findViewById(R.id.title_tv);
	        titleView.setVisibility(View.VISIBLE);
	        titleView.setText("添加下载站点");
	        backButton.setVisibility(View.VISIBLE);
	        backButton.setOnClickListener(new AddClickListener(this));
	        addAllButton = (Button)findViewById(R.id.title_right_btn);
	        addAllButton.setVisibility(View.VISIBLE);
	        addAllButton.setText("全部添加");
	        addAllButton.setEnabled(false);
	        addAllButton.setOnClickListener(new AddAllClickListener(this));
	        tabAllLabel = (TextView)findViewById(R.id.tab_title_all);
	        tabAllLabel.setOnClickListener(new TabAllClickListener(this));
	        tabAllIndicator = (ImageView)findViewById(R.id.tab_indicator_all);
	        tabRecommendLabel = (TextView)findViewById(R.id.tab_title_recommend);
	        tabRecommendLabel.setOnClickListener(new TabRecommendClickListener(this));
	        tabRecommendIndicator = (ImageView)findViewById(R.id.tab_indicator_recommend);
	        tabHistoryLabel = (TextView)findViewById(R.id.tab_title_history);
	        tabHistoryLabel.setOnClickListener(new TabHistoryClickListener(this));
	        tabHistoryIndicator = (ImageView)findViewById(R.id.tab_indicator_history);
	        allListView = (AmazingListView)findViewById(R.id.site_add_listview1);
	        // Each adapter is given the activity's list and checked-list objects and is also used
	        // as its list view's item click listener.
	        allAdapter = new SiteListAdapter(this, this, allSites, allChecked, sitesHandler);
	        allListView.setAdapter(allAdapter);
	        allListView.setOnItemClickListener(allAdapter);
	        recommendListView = (AmazingListView)findViewById(R.id.site_add_listview2);
	        recommendedAdapter = new SiteListAdapter(this, this, recommendedSites, recommendedChecked, sitesHandler);
	        recommendListView.setAdapter(recommendedAdapter);
	        recommendListView.setOnItemClickListener(recommendedAdapter);
	        historyListView = (AmazingListView)findViewById(R.id.site_add_listview3);
	        historyAdapter = new SiteListAdapter(this, this, historySites, historyChecked, sitesHandler);
	        historyListView.setAdapter(historyAdapter);
	        historyListView.setOnItemClickListener(historyAdapter);
	        emptyLayout = (LinearLayout)findViewById(R.id.id_empty_history);
	        pagerLayout = (ScrollLayout)findViewById(R.id.slider_add_sites);
	        pagerLayout.setScrollLayoutListener(new SitesScrollListener(this));
	        loadingImage = (ImageView)findViewById(R.id.id_load_pic);
	    }

	    final void requestSiteLists()
	    {
	        // Message 3 is queued before either request is sent, so the handler sees it before any
	        // reply.
	        sitesHandler.sendEmptyMessage(3);
	        ProtocolManager.getInstance().requestHistorySites(pcPeerId, phonePeerId, sitesHandler, null);
	        ProtocolManager.getInstance().requestRecommendSites(1, 10, sitesHandler, null);
	    }

	    final void requestRecommendSites()
	    {
	        ProtocolManager.getInstance().requestRecommendSites(pageNumber, 10, sitesHandler, null);
	    }

	    void startLoading()
	    {
	        sitesHandler.sendEmptyMessage(1);
	        // Message 1 is queued before the thread starts.
	        LoadSitesThread loadthread = new LoadSitesThread(this);
	        loadthread.start();
	    }

	    final void startAddingSites()
	    {
	        sitesHandler.sendEmptyMessage(4);
	        // The thread is kept in loadThread, unlike the thread started by startLoading.
	        loadThread = new AddSitesThread(this);
	        loadThread.start();
	    }

	    final void saveSelectedSites()
	    {
	        // Builds a list of the stored URLs whose indexes match savedSites.
	        ArrayList savedUrls = new ArrayList();
	        int i = 0;
	        do
	        {
	            if(i >= savedSites.size())
	                break;
	            savedUrls.add(((SiteNavigation)savedSites.get(i)).getUrl());
	            i++;
	        } while(true);
	        for(Iterator iterator = selectedSites.iterator(); iterator.hasNext();)
	        {
	            WebSiteRecord site = (WebSiteRecord)iterator.next();
	            // Matching uses the exact, case-sensitive URL string. A stored site is deleted by
	            // its id and removed at the same index from both savedSites and savedUrls.
	            if(savedUrls.contains(site.siteUrl))
	            {
	                int j = savedUrls.indexOf(site.siteUrl);
	                WebSiteInfoManager.getInstance(this).deleteWebSiteInfo(((SiteNavigation)savedSites.get(j)).getId());
	                savedSites.remove(j);
	                savedUrls.remove(j);
	                continue;
	            }
	            // A site that is not stored is inserted with both fixed fields set to 1 and the
	            // transcoded flag as 1 or 0, after which savedSites is reloaded from the manager.
	            WebSiteInfoManager.getInstance(this).addWebSiteInfo((new SiteNavigation(site.name, site.logoUrl, site.siteUrl, 1, 1, site.isTranscoded ? 1 : 0)).toContentValues());
	            savedSites = WebSiteInfoManager.getInstance(this).getWebSiteInfoList();
	        }

	        String message = "站点添加成功";
	        // Must run after the loop above, because toggleSelectedSites clears selectedSites. A
	        // true result means the last matched site was checked before toggling, so the cancel
	        // text is shown.
	        if(toggleSelectedSites().booleanValue())
	            message = "已取消添加";
	        ToastUtil.showToast(getApplicationContext(), ToastType.XLTOAST_TYPE_SUC, message);
	        // Message 100 is sent after the toast, once the selection has been toggled and
	        // cleared.
	        sitesHandler.obtainMessage(100).sendToTarget();
	    }

	    private void registerNetworkReceiver()
		{
			networkReceiver = new AddSitesNetworkReceiver(this);
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, intentFilter);
		}
		
		/**
		 * 取消注册网络监听Receiver
		 */
		private void unregisterNetworkReceiver()
		{
			unregisterReceiver(networkReceiver);
		}
		
	    /**
	     * For each selected site, flips the checked flag of the first isSameSite match in the
	     * history, recommended and all lists. It returns the flag as it was before the last flip
	     * performed, or false when nothing is selected or nothing matches. For example, one
	     * selected site checked in all three lists ends up unchecked everywhere and the method
	     * returns true.
	     */
	    public Boolean toggleSelectedSites()
	    {
	        Boolean wasChecked = false;
	        int i = 0;
	        do
	        {
	            if(i >= selectedSites.size())
	                break;
	            WebSiteRecord site = (WebSiteRecord)selectedSites.get(i);
	            if(historySites != null)
	            {
	                int j = 0;
	                do
	                {
	                    if(j >= historySites.size())
	                        break;
	                    if(((WebSiteRecord)historySites.get(j)).isSameSite(site))
	                    {
	                        wasChecked = (Boolean)historyChecked.get(j);
	                        historyChecked.set(j, Boolean.valueOf(!wasChecked.booleanValue()));
	                        break;
	                    }
	                    j++;
	                } while(true);
	            }
	            if(recommendedSites != null)
	            {
	                int k = 0;
	                do
	                {
	                    if(k >= recommendedSites.size())
	                        break;
	                    if(((WebSiteRecord)recommendedSites.get(k)).isSameSite(site))
	                    {
	                        wasChecked = (Boolean)recommendedChecked.get(k);
	                        recommendedChecked.set(k, Boolean.valueOf(!wasChecked.booleanValue()));
	                        break;
	                    }
	                    k++;
	                } while(true);
	            }
	            if(allSites != null)
	            {
	                int l = 0;
	                do
	                {
	                    if(l >= allSites.size())
	                        break;
	                    if(((WebSiteRecord)allSites.get(l)).isSameSite(site))
	                    {
	                        wasChecked = (Boolean)allChecked.get(l);
	                        allChecked.set(l, Boolean.valueOf(!wasChecked.booleanValue()));
	                        break;
	                    }
	                    l++;
	                } while(true);
	            }
	            i++;
	        } while(true);
	        // Adapters are refreshed before the selection is cleared, so the lists show the
	        // flipped flags.
	        notifyAdapters();
	        selectedSites.clear();
	        return wasChecked;
	    }

	    public int getCurrentTab()
	    {
	        return currentTab;
	    }

	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.add_sites);
	        Bundle extras = getIntent().getExtras();
	        // Missing ids become the string "0", replacing the empty strings set in the
	        // constructor.
	        pcPeerId = extras.getString("peerid");
	        phonePeerId = extras.getString("phonePeerId");
	        if(pcPeerId == null)
	            pcPeerId = "0";
	        if(phonePeerId == null)
	            phonePeerId = "0";
	        LogUtil.log("AddWebSitesActivity", (new StringBuilder(" pcPeerId=")).append(pcPeerId).append(" phonePeerId=").append(phonePeerId).toString());
	        imageLoader = BtImageLoader.getInstance();
	        initViews();
	        // startLoading runs after initViews, so the adapters and views exist before any load
	        // message is handled.
	        startLoading();
	    	registerNetworkReceiver();
	    }

	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Pairs with the registration made in onCreate.
	    	unregisterNetworkReceiver();
	    }

}
