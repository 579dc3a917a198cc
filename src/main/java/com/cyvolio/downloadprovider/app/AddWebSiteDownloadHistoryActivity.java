/*
 * Shows a list of the user's download history. onCreate builds the views, then loadHistory sends
 * message 300 to historyHandler and starts a HistoryLoadThread. The adapter, handler and thread
 * share historyItems, pageIndex and the loading flag through the activity. Back always returns to
 * the main screen. A new intent that carries "start_a_new_activity" empties the list and loads
 * again, and other intents are ignored.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户下载历史页面
 */
public class AddWebSiteDownloadHistoryActivity extends BaseActivity {
	HistoryAdapter adapter;
	ImageView hintView;
	private TextView titleText;
	private TextView backButton;
	private ListView listView;
	List historyItems = new ArrayList();
	int pageIndex = 1;
	boolean loading;

	Handler historyHandler = new HistoryHandler(this);

	final void backToMain() {
		MainActivity.backToMain(this);
	}
	

	private void initViews() {
		backButton = (TextView)findViewById(R.id.back_btn);
		backButton.setOnClickListener(new BackButtonListener(this));
		titleText = (TextView) findViewById(R.id.text1);
		titleText.setText("下载历史页面");
		listView = (ListView)findViewById(R.id.web_listView);
		adapter = new HistoryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(this));
		hintView = (ImageView)findViewById(R.id.hint);
	}
	
	private void loadHistory() {
		historyHandler.sendEmptyMessage(300);
		new HistoryLoadThread(this).start();
	}

	/**
	 * super.onBackPressed is not called, so back always returns to main through
	 * backToMain.
	 */
	@Override
	public void onBackPressed() {
		LogUtil.d("AddWebSiteDownloadHistoryActivity", "AddWebSiteDownloadHistoryActivitybackPressed");
		backToMain();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.listviewshowdata);
		initViews();
		loadHistory();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		if( intent.getBooleanExtra("start_a_new_activity", false) ) {
			// Clearing and notifying first removes the old rows before the reload fills the list
			// again.
			historyItems.clear();
			adapter.notifyDataSetChanged();
			loadHistory();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
