/*
 * Main settings page: it restores three on/off switches from SettingStateController and
 * PushMessageManager, and writes each change back in onSwitchChanged. Taps on list rows become
 * switch flips or page openings. Row containers and their inner buttons are routed to the same
 * onClick branch, so either tap target does the same thing. Sub pages open through openPage with a
 * slide-in transition, and leaving this page plays the reverse slide. The free flow row is shown
 * only when FreeFlowDialog reports support, and opening it needs a network connection.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.common.util.net.NetworkChecker;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.ui.SlipButton;
import com.cyvolio.downloadprovider.freeflow.FreeFlowDialog;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.pushmessage.PushMessageManager;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

/**
 * Listens to its own rows, buttons and switches and dispatches by view id in onClick and
 * onSwitchChanged.
 */
public class NewSettingActivity extends BaseActivity implements OnClickListener,
		com.cyvolio.downloadprovider.app.ui.OnSwitchChangedListener {
    private TextView m_textBack;
    private TextView m_titleName;

    private SlipButton m_slipButtonBackDownload;
    private SlipButton m_slipButtonAutoInstall;
    private SlipButton m_slipButtonIsAlwaysRun;

    private RelativeLayout m_layout_download;
    private RelativeLayout m_layout_autoInstall;
    private RelativeLayout m_layout_AlwaysRun;
    private RelativeLayout m_layout_AccelerateSetting;
    private Button m_button_AccelerateSetting; // /加速设置跳转按钮
    private RelativeLayout m_layout_StatisticSetting;
    private Button m_button_StatisticSetting;
    private RelativeLayout m_setOpenHelp;
    private Button m_bt_openHelp;
    private RelativeLayout m_layout_feedback;
    private Button m_bt_feedback;
    private RelativeLayout m_layout_freeflow;
    private RelativeLayout m_layout_about;
    private Button m_bt_about;
    private TextView m_version;
    /**
     * Row that opens an external forum page in whatever app handles ACTION_VIEW.
     */
    private View     m_bbs;
    /**
     * Holds the last free flow dialog so that a new tap can close it before opening another.
     */
    FreeFlowDialog mFreeFlowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub_tab_my_setting);
        initViews();
    }

    private void initViews() {
        m_textBack = (TextView) findViewById(R.id.back_tv);
        m_textBack.setOnClickListener(this);
        m_titleName = (TextView) findViewById(R.id.title_name);
        m_titleName.setText(getString(R.string.menuset));

        m_layout_download = (RelativeLayout) findViewById(R.id.rl_set_backdownload);
        m_layout_autoInstall = (RelativeLayout) findViewById(R.id.rl_auto_install);
        m_layout_AlwaysRun = (RelativeLayout) findViewById(R.id.rl_isalways_run);
        m_slipButtonBackDownload = (SlipButton) findViewById(R.id.slip_button_backdownload);
        m_slipButtonAutoInstall = (SlipButton) findViewById(R.id.slip_button_autoinstall);
        m_slipButtonIsAlwaysRun = (SlipButton) findViewById(R.id.slip_button_isalways_run);

        m_layout_AccelerateSetting = (RelativeLayout) findViewById(R.id.rl_set_accelerate);
        m_button_AccelerateSetting = (Button) findViewById(R.id.bt_set_accelerate);

        m_layout_StatisticSetting = (RelativeLayout) findViewById(R.id.rl_set_statistic);
        m_button_StatisticSetting = (Button) findViewById(R.id.bt_set_statistic);

		m_setOpenHelp = (RelativeLayout) findViewById(R.id.rl_set_help);
		m_bt_openHelp = (Button) findViewById(R.id.bt_set_help);

        m_bbs = findViewById(R.id.rl_set_bbs);
        m_layout_freeflow = (RelativeLayout) findViewById(R.id.rl_set_freeflow);
        // 意见反馈
        m_layout_feedback = (RelativeLayout) findViewById(R.id.rl_set_feedback);
        m_bt_feedback = (Button) findViewById(R.id.bt_set_feedback);

        // 归属及关于
        m_layout_about = (RelativeLayout) findViewById(R.id.rl_set_about);
        m_bt_about = (Button) findViewById(R.id.bt_about);
        m_version = (TextView) findViewById(R.id.tv_about);
        // Support is checked once at creation; when unsupported, the row stays hidden for the life
        // of this page.
        if(!FreeFlowDialog.isSupported(this)){
            m_layout_freeflow.setVisibility((View.GONE));
        }else{
            m_layout_freeflow.setVisibility(View.VISIBLE);
        }
        String productName = getResources().getString(
                R.string.product_name);
        // The about text is a format string filled with the product name.
        m_version.setText(getString(R.string.about_text, productName));
        // Listeners are attached before the saved states are applied below.
        m_slipButtonBackDownload.setOnSwitchChangedListener(this);
        m_slipButtonAutoInstall.setOnSwitchChangedListener(this);
        m_slipButtonIsAlwaysRun.setOnSwitchChangedListener(this);
        // Each switch is restored with true as the second argument, the same value used when a row
        // tap flips it.
        m_slipButtonBackDownload.setChecked(SettingStateController
                .getInstance().isProtect(this), true);
        m_slipButtonAutoInstall.setChecked(SettingStateController
                .getInstance().isInstalled(this), true);
        m_slipButtonIsAlwaysRun.setChecked(PushMessageManager.getInstance()
                .isAlwaysRun(this), true);
        // For the three switches only the layout rows get click listeners; a row tap flips its
        // switch in onClick.
        m_layout_download.setOnClickListener(this);
        m_layout_autoInstall.setOnClickListener(this);
        m_layout_AlwaysRun.setOnClickListener(this);

        m_layout_AccelerateSetting.setOnClickListener(this);
        m_button_AccelerateSetting.setOnClickListener(this);
        m_bt_about.setOnClickListener(this);
        m_layout_StatisticSetting.setOnClickListener(this);
        m_button_StatisticSetting.setOnClickListener(this);
		m_setOpenHelp.setOnClickListener(this);
		m_bt_openHelp.setOnClickListener(this);
		m_bbs.setOnClickListener(this);
        m_layout_freeflow.setOnClickListener(this);
        m_layout_feedback.setOnClickListener(this);
        m_bt_feedback.setOnClickListener(this);
        m_layout_about.setOnClickListener(this);
    }

    /**
     * Every sub page opens with push_right_in/push_left_out; both back paths use the reverse pair.
     */
    private void openPage(Class<?> page) {
        startActivity(new Intent(this, page));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onSwitchChanged(View view, boolean state) {
        // Switch ids map to stores. Background download and auto install go to
        // SettingStateController, and always-run goes to PushMessageManager, each with a log line;
        // unknown ids are ignored.
        switch (view.getId()) {
        case R.id.slip_button_backdownload:
            SettingStateController.getInstance().setProtect(state, this);
            LogUtil.log("NewSettingActivity", "setFlowProtectState" + state);
            break;
        case R.id.slip_button_autoinstall:
            SettingStateController.getInstance().setInstalled(state,
                    this);
            LogUtil.log("NewSettingActivity", "setAutoApkInstallState " + state);
            break;
        case R.id.slip_button_isalways_run:
            PushMessageManager.getInstance().setAlwaysRun(this, state);
            LogUtil.log("NewSettingActivity", "setIsAlwaysRun " + state);
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes explicitly after the default handling and sets the reverse slide transition,
        // matching the back_tv path in onClick.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back_tv:
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            break;
        case R.id.rl_set_backdownload:
            // Inverts the switch's current value, so on becomes off; persistence happens in
            // onSwitchChanged.
            m_slipButtonBackDownload.setChecked(
                    !m_slipButtonBackDownload.isChecked(), true);
            break;
        case R.id.rl_auto_install:
            m_slipButtonAutoInstall.setChecked(
                    !m_slipButtonAutoInstall.isChecked(), true);
            break;
        case R.id.rl_isalways_run:
            m_slipButtonIsAlwaysRun.setChecked(
                    !m_slipButtonIsAlwaysRun.isChecked(), true);
            break;
        // Row and button cases fall through to the same action, as in the other paired cases
        // below.
        case R.id.rl_set_accelerate:
        case R.id.bt_set_accelerate:
            openPage(NewSettingAccelerate.class);
            break;
        case R.id.rl_set_statistic:
        case R.id.bt_set_statistic:
            openPage(StatisticActivity.class);
            break;
		case R.id.rl_set_help:
		case R.id.bt_set_help:
			openPage(SettingHelpActivity.class);
			break;
        // Opens the forum page outside the app, without the slide transition openPage applies.
        case R.id.rl_set_bbs:
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://forum.example/forum-97-1.html"));
            startActivity(intent);
            break;
        case R.id.rl_set_feedback:
        case R.id.bt_set_feedback:
            openPage(NewFeedBackActivity.class);
            break;
        case R.id.rl_set_freeflow:
            // Checked at tap time: without a network only an alarm toast is shown and no dialog is
            // created.
            if (NetworkChecker.isNetworkAvailable(NewSettingActivity.this)) {
                if (mFreeFlowDialog != null) {
                    // Closes any dialog from an earlier tap so at most one is open; the
                    // replacement gets true and a FreeFlowCallback bound to this activity.
                    mFreeFlowDialog.close();
                }
                mFreeFlowDialog = new FreeFlowDialog(NewSettingActivity.this, true, new FreeFlowCallback(this));
                mFreeFlowDialog.open();
            } else {
                ToastUtil.showToast(NewSettingActivity.this, ToastType.XLTOAST_TYPE_ALARM, getString(R.string.networkerror_hint));
            }
            break;
        case R.id.rl_set_about:
        case R.id.bt_about:
            openPage(NewAboutBoxActivity.class);
            break;
        default:
            break;
        }
    }
}
