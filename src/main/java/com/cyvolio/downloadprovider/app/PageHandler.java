/*
 * Runs the add-site page screen's UI updates by message code. Arriving site lists are appended to
 * the activity's itemsAll and selectedState lists, which stay aligned by index. After each result,
 * pending and isFirstPage are both set to whether another page can be fetched, then the confirm
 * state and the list are refreshed.
 */
package com.cyvolio.downloadprovider.app;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.cyvolio.downloadprovider.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 200 shows the loading layout, 205 steps its spinner, 206 and 100 show and close the saving
 * dialog, 255 lets the next toast through, 220 and 221 animate and load the next page, 1000 (a
 * logo) redraws, and 10007 (PC history) and 10008 (a category page) bring the sites.
 */
class PageHandler extends Handler {
	final AddWebSiteAddPageActivity activity;

	PageHandler(AddWebSiteAddPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Hands the message to Handler's own handleMessage before the codes below are handled.
		super.handleMessage(msg);
		switch (msg.what) {
		case 200:
			activity.showProgress();
			break;
		case 205:
			if (activity.hintShowing) {
				Drawable drawable = activity.hintView.getDrawable();
				// The level cycles from 0 to 22 and then back to 0 (22 + 1 becomes 0). The handler
				// re-posts every 100 ms until hintShowing is cleared.
				drawable.setLevel((drawable.getLevel() + 1) % 23);
				sendEmptyMessageDelayed(205, 100L);
			}
			break;
		case 206:
			// The dialog is created on the parent activity when this screen has a parent, and on
			// this activity otherwise.
			activity.loadingDialog = new LoadingDialog(activity.getParent() != null ? activity.getParent() : activity);
			activity.loadingDialog.show();
			break;
		case 100:
			activity.dismissLoadingDialog();
			activity.adapter.notifyDataSetChanged();
			break;
		case 255:
			activity.finished = false;
			break;
		case 220:
			((WebSiteAdapter) msg.obj).animateLoading();
			break;
		case 221:
			// The index is incremented before loading, so loadFromNetwork fetches the following
			// page.
			activity.pageIndex++;
			activity.loadFromNetwork();
			break;
		case 1000:
			activity.adapter.notifyDataSetChanged();
			break;
		case 10007:
		case 10008:
			showSites(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * A site already saved is shown as added. Only categories have more pages: while fewer sites
	 * than the category's count are listed, the footer offers the next page.
	 */
	private void showSites(Message msg) {
		SiteListResult result = null;
		// Only arg1 0 with a task carries a result; any other reply is handled like an empty list.
		if (msg.arg1 == 0 && msg.obj != null) {
			result = (SiteListResult) ((DownloadTask) msg.obj).data;
		}
		activity.hintShowing = false;
		activity.findViewById(R.id.add_page_loading_layout).setVisibility(View.GONE);
		activity.adapter.stopLoading();
		if (result == null || result.sites.size() == 0) {
			activity.pending = false;
			activity.isFirstPage = false;
			// The failure view appears only when nothing has loaded at all, so sites from earlier
			// pages stay listed.
			if (activity.itemsAll.size() == 0) {
				activity.showLoadFailed();
			}
		} else {
			// The URLs of sites already saved locally are gathered so each new record can start
			// out selected when it is already saved.
			List localUrls = new ArrayList();
			if (activity.localList != null) {
				for (int i = 0; i < activity.localList.size(); i++) {
					localUrls.add(((SiteNavigation) activity.localList.get(i)).getUrl());
				}
			}
			for (WebSiteRecord site : result.sites) {
				activity.itemsAll.add(site);
				activity.selectedState.add(Boolean.valueOf(localUrls.contains(site.siteUrl)));
			}
			// Type -1 never pages. Otherwise, with count 50 and 20 listed the result is true; with
			// 50 listed it is false.
			boolean hasNextPage = activity.type != -1 && activity.itemsAll.size() < activity.count;
			activity.pending = hasNextPage;
			activity.isFirstPage = hasNextPage;
		}
		activity.updateConfirmState();
		activity.adapter.notifyDataSetChanged();
	}
}
