/*
 * Screen listing sites to add, either for a resource category (type 0 or more), fetched page by
 * page, or for a PC's download history (type -1). Results come back through pageHandler, which the
 * adapter and loaders share. itemsAll and selectedState are parallel lists, and clicked records
 * gather in selectedItems. saveSelected adds or deletes each gathered site in the local store,
 * flips its state, reports the action and shows a toast. A new intent with "start_a_new_activity"
 * resets the paging and lists and starts over.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.ResourceCategoryLoader;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.util.BtImageLoader;
import com.cyvolio.downloadprovider.util.LoadingDialog;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddWebSiteAddPageActivity extends BaseActivity {
	/**
	 * Stays -99 until readIntent runs, which stores -999 when the extra is missing.
	 */
	int type = -99;
	int count;
	private int time;
	private String pcPeerId;
	private String phonePeerId;
	private String title;
	LoadingDialog loadingDialog;
	ImageView hintView;
	WebSiteAdapter adapter;
	boolean isFirstPage = true;
	private TextView backButton;
	private TextView confirmButton;
	private ListView listView;
	boolean pending;
	List localList;
	private View loadFailedView;
	private TextView titleText;
	SiteListResult requestHelper;
	BtImageLoader imageLoader;
	boolean hintShowing = true;
	private boolean localLoaded = false;
	List itemsAll = new ArrayList();
	/**
	 * Entry j holds the state of itemsAll entry j; applySelection uses one index for both lists.
	 */
	List selectedState = new ArrayList();
	/**
	 * Records gathered for the next saveSelected; applySelection clears it after each use.
	 */
	List selectedItems = new ArrayList();
	boolean finished = false;
	/**
	 * One-based page number, loaded only while it is no greater than count.
	 */
	int pageIndex = 1;

	private void readIntent(Bundle b) {
		// Category types read the count, title and time extras and -1 reads the two peer ids. Any
		// other value only logs.
		type = b.getInt("type", -999);
		if( type >= 0 ) {
			count = b.getInt("count");
			title = b.getString("title");
			time = b.getInt("time");
		} else if( type == -1 ) {
			pcPeerId = b.getString("peerid");
			phonePeerId = b.getString("phonePeerId");
		} else {
			LogUtil.d("AddWebSiteAddPageActivity", "Get wrong data from init intent");
		}
		LogUtil.d("AddWebSiteAddPageActivity", " pcPeerId=" + pcPeerId + " phonePeerId=" + phonePeerId);
		imageLoader = BtImageLoader.getInstance();
	}
	
	final void dismissLoadingDialog() {
		if( null != loadingDialog && loadingDialog.isShowing() ) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * With clean set, every state becomes true and the result is true. Otherwise each gathered
	 * record flips the state of the first itemsAll entry for the same site, and the result is that
	 * entry's old state for the last one matched. Example: an entry at true becomes false and the
	 * result is true.
	 */
	private boolean applySelection(boolean clean) {
		boolean repeated = false;
		if( clean ) {
			for( int i = 0, size = selectedState.size(); i < size; i++ ) {
				selectedState.set(i, true);
			}
			repeated = true;
		} else {
			for( int i = 0, size = selectedItems.size(); i < size; i++ ) {
				WebSiteRecord item = (WebSiteRecord)selectedItems.get(i);
				if( itemsAll != null ) {
					for( int j = 0, cnt = itemsAll.size(); j < cnt; j++ ) {
						WebSiteRecord record = (WebSiteRecord)itemsAll.get(j);
						if( record.isSameSite(item) ) {
							Boolean state = (Boolean)selectedState.get(j);
							selectedState.set(j, state?false:true);
							repeated = state;
							break;
						}
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		updateConfirmState();
		selectedItems.clear();
		return repeated;
	}

	final void goBack() {
		MainActivity.backToMain(this);
	}
	
	private void initViews() {
		backButton = (TextView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new SiteBackClickListener(this));
		confirmButton = (TextView) findViewById(R.id.finish_btn);
		confirmButton.setVisibility(View.INVISIBLE);
		confirmButton.setOnClickListener(new SiteConfirmClickListener(this));
		titleText = (TextView) findViewById(R.id.text1);
		if( title == null || title.equals("") ) {
			// Types 0 to 6 take the name at that index (type 2 takes the third), negative types
			// take the PC title and 7 or more take the fallback.
			String[] sTypeNames = {"影视资源","安卓应用","游戏资源","电子书资源","音乐资源","图片资源","热门推荐"};
			if( type < 0 ) {
				title = "添加电脑资源";
			} else if( type < sTypeNames.length ) {
				title = sTypeNames[type];
			} else {
				title = "其他";
			}
		}
		// The suffix is added only when missing, so a title that already ends with it is not
		// doubled.
		if( !title.endsWith("站点") ) {
			titleText.setText(title + "站点");
		} else {
			titleText.setText(title);
		}
		listView = (ListView)findViewById(R.id.web_listView);
		adapter = new WebSiteAdapter(this, this, pageHandler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SiteItemClickListener(this));
		hintView = (ImageView)findViewById(R.id.hint);
		updateConfirmState();
	}
	
	Handler pageHandler = new PageHandler(this);

	final void showProgress() {
		hintShowing = true;
		pageHandler.sendEmptyMessageDelayed(205, 100);
		findViewById(R.id.add_page_loading_layout).setVisibility(View.VISIBLE );
	}
	
	final void showLoadFailed() {
		loadFailedView = findViewById(R.id.loading);
		loadFailedView.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.dismiss)).setOnClickListener(new HintCloseClickListener(this));
	}
	
	final void hideLoadFailed() {
		loadFailedView = findViewById(R.id.loading);
		loadFailedView.setVisibility(View.GONE);
	}

	final void loadFromNetwork() {
		// Example: with count 3, pages 1 to 3 load 10 items each and page 4 only logs.
		if( type == -1 ) {
			ProtocolManager.getInstance().requestHistorySites(pcPeerId, phonePeerId, pageHandler, null);
		} else {
			if( pageIndex <= count ) {
				ResourceCategoryLoader.create(this, type, time, pageHandler, count).load(pageIndex, 10);
			} else {
				LogUtil.d("AddWebSiteAddPageActivity", "getDataFromWeb wrong");
			}
		}
	}

	private void startLoading() {
		pageHandler.sendEmptyMessage(200);
		new Thread(new LoadRunnable(this)).run();
	}
	
	final void loadLocalData() {
		localList = WebSiteInfoManager.getInstance( this).getWebSiteInfoList();
		localLoaded = true;
	}

	final void saveSelected() {
		// localUrls stays index-aligned with localList, so one index removes from both.
		ArrayList localUrls = new ArrayList();
		for( int i = 0; i < localList.size(); i++ ) {
			SiteNavigation site = (SiteNavigation)localList.get(i);
			localUrls.add(site.getUrl());
		}
		for( int i = 0, size = selectedItems.size(); i < size; i++ ) {
			WebSiteRecord item = (WebSiteRecord)selectedItems.get(i);
			if( localUrls.contains(item.siteUrl) ) {
				int idx = localUrls.indexOf(item.siteUrl);
				SiteNavigation site = (SiteNavigation)localList.get(idx);
				WebSiteInfoManager.getInstance(this).deleteWebSiteInfo(site.getId());
				localList.remove(idx);
				localUrls.remove(idx);
			} else {
				SiteNavigation localSite = new SiteNavigation(item.name, item.logoUrl, item.siteUrl,
						item.category, 1, item.isTranscoded?1:0 );
				WebSiteInfoManager.getInstance(this).addWebSiteInfo(localSite.toContentValues());
				// After an add, localList is reloaded from the store.
				localList = WebSiteInfoManager.getInstance(this).getWebSiteInfoList();
			}
		}
		boolean delete = false;
		// A true result means the last flipped site was selected before, so the action counts as a
		// removal: nothing is reported and the toast says the add was cancelled.
		if( !applySelection(false) ) {
			if( type == -1 ) {
				new ReportBox(null, null).reportPageClick("FL/PC/TJZD");
			} else {
				new ReportBox(null, null).reportPageClick("FL/TJZD");
			}
		} else {
			delete = true;
		}
		// The finished flag limits the toast and the delayed 255 message, which clears the flag, to
		// one every two seconds. Message 100 is sent on every call.
		if( !finished ) {
			finished = true;
			pageHandler.sendEmptyMessageDelayed(255, 2000);
			ToastUtil.showToast(getApplicationContext(), ToastType.XLTOAST_TYPE_SUC, delete?"已取消添加":"站点添加成功");
		}
		// Message 100 is sent to the handler on every call, whatever the throttle.
		pageHandler.obtainMessage(100).sendToTarget();
	}

	final void startScan() {
		pageHandler.sendEmptyMessage(206);
		new SaveSelectedSitesThread(this).start();
	}
	
	/**
	 * Enabled exactly when itemsAll holds at least one record.
	 */
	final void updateConfirmState() {
		if( itemsAll != null && itemsAll.size() > 0 ) {
			confirmButton.setEnabled(true);
		} else {
			confirmButton.setEnabled(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.listviewshowdata);
		readIntent(getIntent().getExtras());
		initViews();
		// A category with a count of zero shows the empty view and never starts loading.
		if( type >= 0 && count == 0 ) {
			findViewById(R.id.notins).setVisibility(View.VISIBLE );
			findViewById(R.id.add_page_loading_layout).setVisibility(View.GONE );
		} else {
			startLoading();
		}
	}

	/**
	 * MainActivity keeps this screen open and hands the next start over with
	 * "start_a_new_activity": the screen starts over with the new category or PC.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if( intent.getBooleanExtra("start_a_new_activity", false) ) {
			itemsAll.clear();
			selectedState.clear();
			pageIndex = 1;
			isFirstPage = true;
			pending = false;
			// Clearing title makes initViews work it out again from the new intent's title or
			// type.
			title = null;
			readIntent(intent.getExtras());
			initViews();
			findViewById(R.id.loading).setVisibility(View.GONE);
			findViewById(R.id.notins).setVisibility(View.GONE);
			if( type >= 0 && count == 0 ) {
				findViewById(R.id.notins).setVisibility(View.VISIBLE );
				findViewById(R.id.add_page_loading_layout).setVisibility(View.GONE );
			} else {
				startLoading();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.d("KeyDown", "AddWebSiteAddPageActivity");
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// While the loading layout shows, the first back press only hides it, and a later
			// press leaves the screen. The event is consumed either way.
			if( hintShowing ) {
				hintShowing = false;
				findViewById(R.id.add_page_loading_layout).setVisibility(View.GONE);
			} else {
				goBack();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the rows on every return to the screen, so they match the current lists.
		adapter.notifyDataSetChanged();
	}
}
