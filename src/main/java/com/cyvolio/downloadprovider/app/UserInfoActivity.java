/*
 * Account screen. Its three buttons are wired in onCreate to small listener classes that call back
 * into finish, openPayment or logout. The views are filled in onResume rather than onCreate, so
 * they are redrawn from LoginHelper each time the screen returns to the front, for example after
 * the payment screen it started. All account data is read from the LoginHelper singleton; nothing
 * is cached here.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.TitleBar;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.util.AppUtils;

/**
 * The signed-in account, opened from the home banner: its name, level and membership, with a
 * button to buy or renew membership and one to sign out.
 */
public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		TitleBar titleBar = new TitleBar(this);
		titleBar.titleText.setText(R.string.user_info_title);
		titleBar.backButton.setOnClickListener(new UserInfoBackListener(this));
		findViewById(R.id.user_info_pay_btn).setOnClickListener(new UserInfoPayListener(this));
		findViewById(R.id.user_info_logout_btn).setOnClickListener(new UserInfoLogoutListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		showUserInfo();
	}

	private void showUserInfo() {
		LoginHelper helper = LoginHelper.getInstance();
		String name = helper.getNickName();
		// The nickname is preferred; a null or empty one falls back to the user name.
		if (name == null || name.length() == 0)
			name = helper.getUserName();
		((TextView) findViewById(R.id.user_info_name)).setText(name);
		((TextView) findViewById(R.id.user_info_level)).setText(getString(R.string.user_info_level, helper.getLevel()));
		TextView member = (TextView) findViewById(R.id.user_info_member);
		// Members see getSecret's value, formatted with "-" separators, inside the user_info_vip
		// text; everyone else sees the fixed free text.
		if (helper.isVip()) {
			member.setText(getString(R.string.user_info_vip,
					AppUtils.formatDateWithSeparator(helper.getSecret(), "-")));
		} else {
			member.setText(R.string.user_info_free);
		}
	}

	/**
	 * Opens the order screen: renewal for a member (from the current expiry date), purchase
	 * otherwise.
	 */
	final void openPayment() {
		LoginHelper helper = LoginHelper.getInstance();
		Intent intent = new Intent(this, PaymentOrderActivity.class);
		// fromuserinfo marks this screen as the caller. Members get paystyle 1 with nowdate;
		// everyone else gets paystyle 2 and no date.
		intent.putExtra("fromuserinfo", true);
		if (helper.isVip()) {
			intent.putExtra("paystyle", 1);
			intent.putExtra("nowdate", AppUtils.formatDateWithSeparator(helper.getSecret(), "-"));
		} else {
			intent.putExtra("paystyle", 2);
		}
		// Started for result with request code 1; onResume redraws the account views when this
		// screen comes back.
		startActivityForResult(intent, 1);
	}

	final void logout() {
		// The screen closes after signing out, since it has no account left to show.
		LoginHelper.getInstance().logout(true);
		finish();
	}
}
