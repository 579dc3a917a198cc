/*
 * Lists the app-search results passed in the "list" extra and shows a hint chosen by the first
 * result's matchType. onCreate reads the list, adds one false loadedFlags entry per result, builds
 * the views and reports the first result's match outcome through ReportBox. onIconLoaded marks a
 * position as loaded only once, notifies iconHandler and the list adapter, and reports again.
 * updateTaskButton mirrors the service's task count on the task button and its badge.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.recognition.AppInfo;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.ArrayList;

public class NewSearchResultActivity extends BaseActivity implements
		OnItemClickListener {
	ArrayList appInfos = new ArrayList();
	/**
	 * One Boolean per entry of appInfos at the same index. An entry becomes true once onIconLoaded
	 * has handled that position.
	 */
	ArrayList loadedFlags = new ArrayList();

	SearchResultAdapter resultAdapter;

	/* 默认图标 */
	Bitmap defaultIcon;

	private Button backButton;
	private TextView titleView;

	private TextView badgeView;
	private Button taskButton;
	private Button actionButton2;

	private ListView listView;

	private View footerView;
	private TextView tipView;

	private View emptyView;

	private ReportBox reportBox;

	Handler imageHandler = new SearchHandler(this);

	private Handler iconHandler = new SearchIconHandler(this);

	private Handler downloadHandler = new SearchDownloadHandler(this);

	/**
	 * 将数量格式化为带万、千万、亿单位的字符串
	 */
	private String formatCount(long cnt) {
		// Below 10000 the plain number is returned. Up to 10 million the value is rounded to 万, so
		// 25000 gives round(2.5) = 3, "3万", and 9999999 gives "1000万". From 10 to 11 million the
		// result is fixed at "1千万". Below 100 million it shows one decimal of 千万, so 15000000
		// gives "1.5千万". Above that it shows one decimal of 亿, so 250000000 gives "2.5亿".
		if (cnt < 10000) {
			return String.valueOf(cnt);
		} else if (cnt >= 10000 && cnt < 10000000) {
			return Math.round(cnt / 10000.0f) + "万";
		} else if (cnt < 100000000) {
			if (cnt < 11000000) {
				return "1千万";
			} else {
				return String.format("%.1f", cnt / 10000000.0f) + "千万";
			}
		} else {
			return String.format("%.1f", cnt / 100000000.0f) + "亿";
		}
	}

	private void initViews() {
		setContentView(R.layout.activity_search_result);
		titleView = (TextView) findViewById(R.id.search_result_title);
		backButton = (Button) findViewById(R.id.search_result_back);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("拍应用下载");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new SearchBackListener(this));

		taskButton = (Button) findViewById(R.id.search_result_task_button);
		taskButton.setOnClickListener(new SearchTaskListClickListener(this));
		taskButton.setVisibility(View.GONE);
		badgeView = (TextView) findViewById(R.id.action3_common_one_badge_view);
		badgeView.setVisibility(View.INVISIBLE);

		listView = (ListView) findViewById(R.id.imagesearch_result_list);
		resultAdapter = new SearchResultAdapter(this);
		listView.setAdapter(resultAdapter);
		listView.setOnItemClickListener(this);

		footerView = findViewById(R.id.imagesearch_result_list_footer);
		emptyView = findViewById(R.id.search_result_layout_empty);
		actionButton2 = (Button) findViewById(R.id.search_result_action2);
		actionButton2.setOnClickListener(new SearchRetakeClickListener(this));
		tipView = (TextView) findViewById(R.id.search_result_empty_tip);
	}

	void onIconLoaded(int position) {
		// The flag check makes repeat calls for the same position do nothing. position must be
		// below loadedFlags.size().
		if (!(Boolean) loadedFlags.get(position)) {
			loadedFlags.set(position, true);
			iconHandler.obtainMessage(0, position, 0).sendToTarget();
			resultAdapter.notifyDataSetChanged();
			// The report depends on the first result's matchType, not on this position's: 1
			// reports (0, 1), and any other value reports (1, 1).
			if (((AppInfo) appInfos.get(0)).matchType != 1) {
				reportBox.reportIconResult(1, 1);
			} else {
				reportBox.reportIconResult(0, 1);
			}
		}
	}

	public static void start(Activity activity, ArrayList list) {
		Intent intent = new Intent(activity, NewSearchResultActivity.class);
		intent.putParcelableArrayListExtra("list", list);
		// REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking
		// a new one, and onCreate does not run again for that instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreateTaskResult(boolean success, int errcode) {

	}

	final void updateTaskButton() {
		// Nothing happens until service is set. With a count of 0 the badge is hidden, and the
		// button is enabled at background level 1 only if the service still lists tasks. Otherwise
		// the badge shows the count, capped as "99+" above 99 (150 shows "99+"), with the
		// background at level 0.
		if (service != null) {
			int count = service.getTaskCount();

			if (count == 0) {
				badgeView.setVisibility(View.INVISIBLE);

				if (service.getTasks().size() == 0) {
					taskButton.setEnabled(false);
				} else {
					taskButton.setEnabled(true);
					taskButton.getBackground().setLevel(1);
				}
			} else {
				if (count > 99) {
					badgeView.setText("99+");
				} else {
					badgeView.setText(String.valueOf(count));
				}
				taskButton.getBackground().setLevel(0);
				badgeView.setVisibility(View.VISIBLE);
				taskButton.setEnabled(true);
			}
		}
	}

	final void closeScreen() {
		finish();
		overridePendingTransition(R.anim.introwelcome_out,
				R.anim.introwelcome_outleft);
	}

	@Override
	protected void onSetup() {
		super.onSetup();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Built with two null arguments. onCreate and onIconLoaded both report match outcomes
		// through it.
		reportBox = new ReportBox(null, null);
		// getExtras() must not be null; start always supplies "list". A missing list becomes
		// empty, with one loadedFlags entry kept per result; an empty list shows no hint.
		appInfos = intent.getExtras().getParcelableArrayList("list");
		if (appInfos == null) {
			appInfos = new ArrayList();
		}
		for (int i = 0; i < appInfos.size(); i++) {
			loadedFlags.add(false);
			LogUtil.log("NewSearchResultActivity", ((AppInfo) appInfos.get(i)).iconUrl);
			LogUtil.log("NewSearchResultActivity", ((AppInfo) appInfos.get(i)).name);
		}

		defaultIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_filetype_apk);

		initViews();

		// 根据首个结果的匹配状态显示提示
		if (appInfos.isEmpty()) {
			return;
		}
		// matchType 1 hides the hint and reports (0, 0). Types 2, 3 and 4 show the hint with their
		// own tip and report (1, 0), and only 3 shows the retake button. Any other value leaves
		// the layout defaults.
		if (((AppInfo) appInfos.get(0)).matchType == 1) {
			emptyView.setVisibility(View.GONE);
			reportBox.reportIconResult(0, 0);
		} else if (((AppInfo) appInfos.get(0)).matchType == 2) {
			emptyView.setVisibility(View.VISIBLE);
			actionButton2.setVisibility(View.GONE);
			tipView.setText("未找到完全对应的图标，你可能在找");
			reportBox.reportIconResult(1, 0);
		} else if (((AppInfo) appInfos.get(0)).matchType == 3) {
			emptyView.setVisibility(View.VISIBLE);
			actionButton2.setVisibility(View.VISIBLE);
			tipView.setText("没有找到对应应用\n为您推荐如下应用");
			reportBox.reportIconResult(1, 0);
		} else if (((AppInfo) appInfos.get(0)).matchType == 4) {
			emptyView.setVisibility(View.VISIBLE);
			actionButton2.setVisibility(View.GONE);
			tipView.setText("为您跨平台找到如下类似应用");
			reportBox.reportIconResult(1, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.log("NewSearchResultActivity", "onDestroy");
		if (defaultIcon != null) {
			if (!defaultIcon.isRecycled()) {
				defaultIcon.recycle();
			}
			defaultIcon = null;
		}
		// Both lists are emptied after the icon is released. Pending imageHandler messages with
		// what 1000 are then dropped before SearchDestroyRunnable starts on a new thread.
		appInfos.clear();
		loadedFlags.clear();

		imageHandler.removeMessages(1000);

		new Thread(new SearchDestroyRunnable(this)).start();

	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id){
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is acted on at release and consumed. closeScreen finishes the screen
		// with the exit animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeScreen();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
