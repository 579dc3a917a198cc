/*
 * Settings screen for acceleration: on creation it reads every stored value from the
 * SettingStateController singleton into the main slip switch, the two-way selector and three
 * selectable buttons. Each later user action writes the new value straight back there. The main
 * switch also drives the way-selection block. At start that block's visibility is set without
 * animation, and on each toggle an open or close animation runs whose end callback sets the final
 * visibility. Way choices go through AccelerateWaySelector, which reports back via onWaySelected,
 * while row and button taps all arrive in onClick.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.AccelerateWaySelector;
import com.cyvolio.downloadprovider.app.ui.OnSwitchChangedListener;
import com.cyvolio.downloadprovider.app.ui.OnWaySelectedListener;
import com.cyvolio.downloadprovider.app.ui.SlipButton;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.dialog.MessageDialog;

/**
 * Acts as the click, way-selection and switch listener for its own views, so each callback
 * dispatches on the view id it receives.
 */
public class NewSettingAccelerate extends Activity implements OnClickListener,
		OnWaySelectedListener, com.cyvolio.downloadprovider.app.ui.OnSwitchChangedListener {

	private TextView m_textBack;
	private TextView m_titleName;
	private SlipButton m_slipButtonAccelerate;
	/**
	 * Block holding the way options; it is shown only while the main switch is on, and is hidden
	 * or revealed by the animations' end callbacks.
	 */
	LinearLayout m_layout_way;
	private AccelerateWaySelector m_wayselector;
	private RelativeLayout m_layout_way_one;
	private RelativeLayout m_layout_way_two;

	private RelativeLayout m_layoutSwitch;
	private RelativeLayout m_layout_P2P;
	private RelativeLayout m_layout_P2K;
	private RelativeLayout m_layout_Rights;
	private Button m_button_P2P;
	private Button m_button_P2K;
	private Button m_button_Rights;

	/**
	 * Loaded once in initAnimations and reused on every toggle; their listeners set m_layout_way
	 * to VISIBLE or GONE when they finish, not when they start.
	 */
	private Animation mOpenRotateAnimation;
	private Animation mCloseRotateAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_tab_my_setting_accelerate);
		initViews();
	}

	private void initViews() {
		m_textBack = (TextView) findViewById(R.id.back_tv);
		m_textBack.setOnClickListener(this);
		m_titleName = (TextView) findViewById(R.id.title_name);
		m_titleName.setText(getString(R.string.setting_accelerate));
		m_slipButtonAccelerate = (SlipButton) findViewById(R.id.slip_button_open);
		m_layout_way = (LinearLayout) findViewById(R.id.lv_way_layout);
		// The switch listener is registered before the saved state is applied further down.
		m_slipButtonAccelerate.setOnSwitchChangedListener(this);
		// The animations must exist before any switch change can reach startSlideAnimation.
		initAnimations();
		m_wayselector = new AccelerateWaySelector(this);
		m_wayselector.addWay(R.id.ly_select_way_one);
		m_wayselector.addWay(R.id.ly_select_way_two);
		// The stored way is selected before setOnWaySelectedListener is called, so this restore
		// cannot reach onWaySelected and write the value back.
		m_wayselector
				.selectWay(toWayViewId(SettingStateController.getInstance()
						.getAccelerateTaskType(NewSettingAccelerate.this)));
		m_wayselector.setOnWaySelectedListener(this);

		m_layout_way_one = (RelativeLayout) findViewById(R.id.rl_way_one);
		m_layout_way_two = (RelativeLayout) findViewById(R.id.rl_way_two);
		m_layout_way_one.setOnClickListener(this);
		m_layout_way_two.setOnClickListener(this);

		m_layoutSwitch = (RelativeLayout) findViewById(R.id.rl_switch_accelerate_open);
		m_layout_P2P = (RelativeLayout) findViewById(R.id.rl_set_P2P_accelerate);
		m_layout_P2K = (RelativeLayout) findViewById(R.id.rl_set_P2K_accelerate);
		m_layout_Rights = (RelativeLayout) findViewById(R.id.rl_switch_high_speed_channel);
		m_button_P2P = (Button) findViewById(R.id.bt_set_P2P);
		m_button_P2K = (Button) findViewById(R.id.bt_set_P2K);
		m_button_Rights = (Button) findViewById(R.id.bt_set_high_speed_channel);
		m_layoutSwitch.setOnClickListener(this);
		m_layout_P2P.setOnClickListener(this);
		m_button_P2P.setOnClickListener(this);
		m_layout_P2K.setOnClickListener(this);
		m_button_P2K.setOnClickListener(this);
		m_layout_Rights.setOnClickListener(this);
		m_button_Rights.setOnClickListener(this);

		// Restores the saved main switch with false as the second argument, whereas a tap on its
		// row in onClick passes true.
		m_slipButtonAccelerate.setChecked(SettingStateController.getInstance()
				.getAutoAccelerateMainSwitch(this), false);
		// Each button's selected state mirrors its stored flag, and onClick later inverts that
		// selected state to get the new value.
		setViewSelected(
				m_button_P2P,
				SettingStateController.getInstance().getP2PAccelerateFlag(this));
		setViewSelected(
				m_button_P2K,
				SettingStateController.getInstance().getPcAccelerateFlag(this));
		setViewSelected(m_button_Rights, SettingStateController.getInstance()
				.getHighSpeedChannelFlag(this));

		// Leaves the P2P button disabled with the goapkseeopen background; its row m_layout_P2P
		// still receives clicks and runs the same toggle branch.
		updateButtonState(m_button_P2P, false, true);
		// Visibility is set directly here, with no animation, to match the restored switch.
		updateLayoutVisibility();
	}

	private void setViewSelected(View v, boolean isSelected) {
		v.setSelected(isSelected);
	}

	/**
	 * flagEnable sets the enabled state; flagSelected only picks between the goapkseeopen and
	 * goapksee backgrounds and never calls setSelected.
	 */
	private void updateButtonState(final View btSelf, final boolean flagEnable,
			final boolean flagSelected) {
		btSelf.setEnabled(flagEnable);
		if (flagSelected)
			btSelf.setBackgroundResource(R.drawable.goapkseeopen);
		else
			btSelf.setBackgroundResource(R.drawable.goapksee);
	}

	// maps the stored accelerate way to the view id of its selector item
	private int toWayViewId(int way) {
		// Example: a stored 2 gives way two; 1, 0 or any other value falls back to way one.
		switch (way) {
		case 2:
			return R.id.ly_select_way_two;
		default:
			return R.id.ly_select_way_one;
		}
	}

	// maps a selector item view id to the accelerate way stored in settings
	private int toWayType(int id) {
		// Inverse of toWayViewId: way one's id gives 1 and every other id gives 2, so a stored 2
		// round-trips to 2 and a stored 0 comes back as 1.
		switch (id) {
		case R.id.ly_select_way_one:
			return 1;
		default:
			return 2;
		}
	}

	private void initAnimations() {
		mOpenRotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_way_set_open);
		mOpenRotateAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				m_layout_way.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		});
		mCloseRotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.accelerate_way_set_close);
		mCloseRotateAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				m_layout_way.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	private void updateLayoutVisibility() {
		if (m_slipButtonAccelerate.isChecked()) {
			m_layout_way.setVisibility(View.VISIBLE);
		} else {
			m_layout_way.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads isChecked rather than taking the new state as an argument, so the animation follows
	 * whatever the switch reports at call time.
	 */
	private void startSlideAnimation() {
		if (m_slipButtonAccelerate.isChecked()) {
			m_layout_way.startAnimation(mOpenRotateAnimation);
		} else {
			m_layout_way.startAnimation(mCloseRotateAnimation);
		}
	}

	/**
	 * Informational only: the high speed channel flag has already been saved by the time this
	 * dialog appears.
	 */
	private void showRightsTip() {
		MessageDialog ad = new MessageDialog(this);
		ad.setMessage("开启自动高速通道加速，仅限手机钻石会员登录时使用。");
		ad.setButtonText("我知道了");
		ad.show();
	}

	/**
	 * Finishes with push_left_in/push_right_out, the reverse of the pair NewSettingActivity uses
	 * when opening this page.
	 */
	public void closePage() {
		this.finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onWaySelected(int view) {
		SettingStateController.getInstance().setAccelerateTaskType(
				toWayType(view), this);
	}

	@Override
	public void onSwitchChanged(View view, boolean state) {
		// Only the main switch is handled; changes from any other id are ignored.
		switch (view.getId()) {
		case R.id.slip_button_open:
			startSlideAnimation();
			SettingStateController.getInstance().setAutoAccelerateMainSwitch(
					state, this);
			if (state) {
				// Listeners are notified only when acceleration turns on; turning it off just
				// stores the flag.
				SettingStateController.getInstance().performAccelerateListeners(this);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		closePage();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_tv:
			closePage();
			break;
		case R.id.rl_switch_accelerate_open:
			// Tapping the row flips the switch with true as the second argument; the saving code
			// lives in onSwitchChanged, not here.
			m_slipButtonAccelerate.setChecked(
					!m_slipButtonAccelerate.isChecked(), true);
			break;
		case R.id.rl_way_one:
			// Only changes the selector; storing the way is left to onWaySelected.
			m_wayselector.selectWay(R.id.ly_select_way_one);
			break;
		case R.id.rl_way_two:
			m_wayselector.selectWay(R.id.ly_select_way_two);
			break;
		case R.id.rl_set_P2P_accelerate:
		case R.id.bt_set_P2P: {
			// The row and its button share this branch; the new value is the inverse of the
			// button's selected state (selected true gives false), which is saved and then shown.
			boolean isP2PAcc = !m_button_P2P.isSelected();
			SettingStateController.getInstance().setAutoP2PAccelerate(
					isP2PAcc, this);
			setViewSelected(m_button_P2P, isP2PAcc);
			LogUtil.log("NewSettingAccelerate", "sett_acclerate_way_p2p:"
					+ isP2PAcc);
			break;
		}
		case R.id.rl_set_P2K_accelerate:
		case R.id.bt_set_P2K: {
			boolean isP2KAcc = !m_button_P2K.isSelected();
			SettingStateController.getInstance().setAutoPcAccelerate(isP2KAcc, this);
			setViewSelected(m_button_P2K, isP2KAcc);
			LogUtil.log("NewSettingAccelerate", "set sett_acclerate_way_pc:"
					+ isP2KAcc);
			break;
		}
		case R.id.rl_switch_high_speed_channel:
		case R.id.bt_set_high_speed_channel: {
			boolean isRigthsAcc = !m_button_Rights.isSelected();
			SettingStateController.getInstance().setAutoHighSpeedChannel(
					isRigthsAcc, this);
			setViewSelected(m_button_Rights, isRigthsAcc);

			// Login and gold level are checked only to decide on the tip; the flag has been saved
			// either way.
			boolean isRigth = LoginHelper.getInstance().isLoggedIn()
					&& LoginHelper.getInstance().isGoldLevel();
			LogUtil.log("NewSettingAccelerate", "haveRights = " + isRigth);
			// The tip appears only when switching the channel on without that right; switching it
			// off never shows it.
			if(!isRigth && isRigthsAcc){
				showRightsTip();
			}
			break;
		}
		}
	}
}
