/*
 * Shows a fixed screen saying recognition failed and asking the user to take the photo the right
 * way, with retry and close buttons. start passes a "from" boolean in the extras, which onCreate
 * reads into fromFlag.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;

/**   
 * App扫描识别失败界面
 */
public class AppCaptureHelpActivity extends Activity {
	
	private TextView titleView, hintView;
	private Button retryButton;
	/**
	 * Stays true both when the Intent has no extras and when the "from" key is missing.
	 */
	boolean fromFlag = true;

	public static void start(Context ctx, boolean from) {
		Intent intent = new Intent(ctx, AppCaptureHelpActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("from", from);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ai_identify_results_failed_layout);
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			fromFlag = bundle.getBoolean("from", true);
		}
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.search_error_tittle);
		hintView = (TextView) findViewById(R.id.search_error_tip_text);
		retryButton = (Button) findViewById(R.id.search_error_retry_button);
		titleView.setText("无法识别");
		hintView.setText("请按正确的方式拍摄，提高准确识别率");
		retryButton.setOnClickListener(new CaptureRetryListener(this));
		((Button) findViewById(R.id.app_capture_close_button)).setOnClickListener(new CaptureCloseListener(this));
	}
	
	/**
	 * Back is handled on key release and consumed, so the default back handling does not also run
	 * and the exit uses close's animation.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			close();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * overridePendingTransition is called right after finish so the back animation applies to this
	 * exit.
	 */
	final void close() {
		finish();
		overridePendingTransition(R.anim.page_menu_back_open, R.anim.page_menu_back_close);
	}

}
