/*
 * Click handler for the third tab. If any edit mode is active, the tap only leaves edit mode.
 * Otherwise it colors the third tab title as selected and the other two as normal, then selects
 * tab 2 through ResourceboxHome's static members.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;

class ResourceboxHomeThirdTabClickListener implements OnClickListener {
	final ResourceboxHome home;

	ResourceboxHomeThirdTabClickListener(ResourceboxHome home) {
		this.home = home;
	}

	public void onClick(View v) {
		if (ResourceBoxActivity.isInAnyEditMode()) {
			home.leaveEditMode();
		} else {
			ResourceboxHome.thirdTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_selected));
			ResourceboxHome.secondTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_normal));
			ResourceboxHome.firstTabTitle.setTextColor(home.getResources().getColor(
					R.color.setting_normal));
			ResourceboxHome.selectTab(2);
		}
	}
}
