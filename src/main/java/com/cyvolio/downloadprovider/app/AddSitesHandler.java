/*
 * Drives the add-sites screen from its main thread. It shows the loading and adding states, merges
 * the history and recommended replies into the screen's parallel site and checked lists, and
 * decides when the lists are first drawn. The two replies arrive separately. sitesLoaded,
 * recommendLoaded and succeeded track them until message 3 clears all three for a new load.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvolio.common.protocol.DownloadTask;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.LoadingAnimator;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.protocol.website.SiteListResult;
import com.cyvolio.downloadprovider.model.protocol.website.WebSiteRecord;
import com.cyvolio.downloadprovider.util.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 1 shows the loading layout, 3 resets the load flags, 4 and 100 show and close the adding dialog,
 * 10007 and 10008 bring the history and recommended lists, 63 asks for the next recommended page
 * and 1000 (a logo arrived) redraws the lists.
 */
class AddSitesHandler extends Handler {
	final AddWebSitesActivity activity;
	/**
	 * True once either reply brought a result. It stays true for the rest of the load, so one good
	 * reply is enough to avoid the retry panel.
	 */
	private boolean succeeded;

	AddSitesHandler(AddWebSitesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.findViewById(R.id.id_load_linear_layout).setVisibility(View.VISIBLE);
			new LoadingAnimator(activity.loadingImage).start();
			break;
		case 3:
			activity.sitesLoaded = false;
			activity.recommendLoaded = false;
			succeeded = false;
			break;
		case 4:
			// A screen hosted in a group builds the dialog on its parent.
			activity.loadingDialog = new LoadingDialog(activity.getParent() != null ? activity.getParent() : activity);
			activity.loadingDialog.show();
			activity.isAdding = true;
			break;
		case 100:
			activity.dismissLoadingDialog();
			activity.isAdding = false;
			break;
		case 63:
			activity.pageNumber++;
			activity.requestRecommendSites();
			break;
		case 1000:
			activity.notifyAdapters();
			break;
		case 10007:
			SiteListResult history = readResult(msg);
			if (history != null) {
				addSites(history, activity.historySites, activity.historyChecked);
				activity.pendingHistory = history;
			}
			activity.sitesLoaded = true;
			showLists(history);
			break;
		case 10008:
			SiteListResult recommended = readResult(msg);
			if (recommended != null) {
				addSites(recommended, activity.recommendedSites, activity.recommendedChecked);
				activity.pendingRecommended = recommended;
				// More pages remain only if this page was not empty and fewer sites are held than
				// the reported total; e.g. 20 then 5 more against a total of 25 gives 25 < 25, so
				// false.
				activity.recommendedAdapter.hasMore = recommended.sites.size() > 0
						&& activity.recommendedSites.size() < recommended.total;
			} else {
				activity.recommendedAdapter.hasMore = false;
			}
			activity.recommendLoaded = true;
			showLists(recommended);
			break;
		default:
			break;
		}
	}

	/**
	 * The lists are shown once both replies are in, or earlier when a reply brings sites. The
	 * retry panel comes only when both failed; otherwise an empty merge shows the empty view.
	 */
	private void showLists(SiteListResult result) {
		// E.g. history fails and the recommended reply has 0 sites: the first call draws nothing,
		// and the second finds both loaded with succeeded true, so the empty view shows.
		if (result != null) {
			succeeded = true;
		}
		if (activity.sitesLoaded && activity.recommendLoaded) {
			activity.updateSiteLists(succeeded);
		} else if (result != null && result.sites.size() > 0) {
			activity.updateSiteLists(true);
		}
	}

	private static SiteListResult readResult(Message msg) {
		// A nonzero arg1 marks a failed request.
		if (msg.arg1 != 0 || msg.obj == null) {
			return null;
		}
		return (SiteListResult) ((DownloadTask) msg.obj).data;
	}

	/**
	 * A site is shown checked when its URL is among the saved sites.
	 */
	private void addSites(SiteListResult result, List sites, List checked) {
		// Saved URLs are gathered again on each reply, so sites saved between pages are marked.
		List savedUrls = new ArrayList();
		if (activity.savedSites != null) {
			for (int i = 0; i < activity.savedSites.size(); i++) {
				savedUrls.add(((SiteNavigation) activity.savedSites.get(i)).getUrl());
			}
		}
		for (WebSiteRecord site : result.sites) {
			sites.add(site);
			// One flag per site, so checked keeps the same length and order as sites; the add-all
			// path reads both by the same index.
			checked.add(Boolean.valueOf(savedUrls.contains(site.siteUrl)));
		}
	}
}
