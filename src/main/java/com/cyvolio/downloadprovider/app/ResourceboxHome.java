/*
 * ActivityGroup that hosts the three tab activities in one frame and colours the tab titles. The
 * tab to show is kept in a static field, so setSelectedTab from elsewhere takes effect at the next
 * onResume, while selectTab also switches at once through the static current instance. Each tab is
 * started through the local activity manager with its class name as id.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.service.DownloadServiceHolder;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.util.PeerIdUtil;

/**
 * 淘资源: three tabs, the recommended resources page, the site box and the download sites to add.
 * The edit button starts and ends the edit mode of the site box, and follows it through the
 * RESOURCEBOX_START/STOP_EDITTINGMODE broadcasts.
 */
public class ResourceboxHome extends ActivityGroup {
	/**
	 * Static, so they point at the views of the most recently created screen; showTab reads all
	 * three for every switch.
	 */
	static TextView firstTabTitle;
	static TextView secondTabTitle;
	static TextView thirdTabTitle;
	private static int selectedTab = 0;
	private static ResourceboxHome current;
	/**
	 * A tab's index is its position here: 0 recommend page, 1 site box, 2 sites to add; showTab
	 * has no range check, so any other index throws ArrayIndexOutOfBoundsException.
	 */
	private static final Class[] tabs = { ResourceRecommendWebActivity.class, ResourceBoxActivity.class,
			AddWebSitesActivity.class };

	View editButton;
	private FrameLayout content;
	private ResourceboxHomeEditModeReceiver editModeReceiver;

	/**
	 * The tab shown when the box opens next.
	 */
	public static void setSelectedTab(int tab) {
		selectedTab = tab;
	}

	static void selectTab(int tab) {
		selectedTab = tab;
		if (current != null) {
			current.showTab(tab);
		}
	}

	private void showTab(int tab) {
		Intent intent = new Intent(this, tabs[tab]);
		// Only the add-sites tab gets the peer ids; phonePeerId is null while the download service
		// is not there.
		if (tabs[tab] == AddWebSitesActivity.class) {
			KankanService service = DownloadServiceHolder.getInstance().service;
			intent.putExtra("peerid", PeerIdUtil.getPeerId(this));
			intent.putExtra("phonePeerId", service != null ? service.getPeerId() : null);
		}
		View view = getLocalActivityManager().startActivity(tabs[tab].getName(), intent).getDecorView();
		// The decor view is added only when it is not already the frame's child, so showing the
		// current tab again leaves the frame untouched.
		if (view.getParent() != content) {
			content.removeAllViews();
			content.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		TextView[] titles = { firstTabTitle, secondTabTitle, thirdTabTitle };
		for (int i = 0; i < titles.length; i++) {
			// The chosen tab's title gets the selected colour and the other two the normal one.
			titles[i].setTextColor(getResources().getColor(i == tab ? R.color.setting_selected : R.color.setting_normal));
		}
	}

	/**
	 * Only the site box has an edit mode.
	 */
	void enterEditMode() {
		Activity child = getLocalActivityManager().getCurrentActivity();
		if (child instanceof ResourceBoxActivity) {
			((ResourceBoxActivity) child).enterEditMode();
		}
	}

	void leaveEditMode() {
		// Leaving is asked for by broadcast rather than a direct call; this screen's own receiver
		// does not listen for this action.
		sendBroadcast(new Intent("RESOURCEBOX_NEED_STOP_EDITTINGMODE"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resourcebox_home);
		// A new instance replaces the old one as the target of selectTab.
		current = this;
		content = (FrameLayout) findViewById(R.id.resourcebox_home_content);
		firstTabTitle = (TextView) findViewById(R.id.resourcebox_home_tab_first);
		firstTabTitle.setOnClickListener(new ResourceboxHomeFirstTabClickListener(this));
		secondTabTitle = (TextView) findViewById(R.id.resourcebox_home_tab_second);
		secondTabTitle.setOnClickListener(new ResourceboxHomeSecondTabClickListener(this));
		thirdTabTitle = (TextView) findViewById(R.id.resourcebox_home_tab_third);
		thirdTabTitle.setOnClickListener(new ResourceboxHomeThirdTabClickListener(this));
		editButton = findViewById(R.id.resourcebox_home_edit_button);
		editButton.setOnClickListener(new ResourceboxHomeEditClickListener(this));
		editModeReceiver = new ResourceboxHomeEditModeReceiver(this);
		IntentFilter filter = new IntentFilter("RESOURCEBOX_START_EDITTINGMODE");
		filter.addAction("RESOURCEBOX_STOP_EDITTINGMODE");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the screen.
		registerReceiver(editModeReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showTab(selectedTab);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(editModeReceiver);
		// Cleared only when it still points here, so a newer screen stays reachable.
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
