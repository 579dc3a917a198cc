/*
 * Click handler for the first tab. If any edit mode is active, the tap only leaves edit mode.
 * Otherwise it colors the first tab title as selected and the other two as normal, then selects
 * tab 0 through ResourceboxHome's static members.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;

class ResourceboxHomeFirstTabClickListener implements OnClickListener {
	final ResourceboxHome home;

	ResourceboxHomeFirstTabClickListener(ResourceboxHome home) {
		this.home = home;
	}

	public void onClick(View v) {
		if (ResourceBoxActivity.isInAnyEditMode()) {
			home.leaveEditMode();
		} else {
			ResourceboxHome.firstTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_selected));
			ResourceboxHome.secondTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_normal));
			ResourceboxHome.thirdTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_normal));
			ResourceboxHome.selectTab(0);
		}
	}
}
