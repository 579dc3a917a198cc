/*
 * Click handler for the second tab. If any edit mode is active, the tap only leaves edit mode.
 * Otherwise it colors the second tab title as selected and the other two as normal, then selects
 * tab 1 through ResourceboxHome's static members.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;

class ResourceboxHomeSecondTabClickListener implements OnClickListener {
	final ResourceboxHome home;

	ResourceboxHomeSecondTabClickListener(ResourceboxHome home) {
		this.home = home;
	}

	public void onClick(View v) {
		if (ResourceBoxActivity.isInAnyEditMode()) {
			home.leaveEditMode();
		} else {
			ResourceboxHome.secondTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_selected));
			ResourceboxHome.firstTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_normal));
			ResourceboxHome.thirdTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_normal));
			ResourceboxHome.selectTab(1);
		}
	}
}
