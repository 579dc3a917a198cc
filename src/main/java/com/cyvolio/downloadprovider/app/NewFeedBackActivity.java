/*
 * Shows a feedback screen. It loads the activity_feed_back layout and sets its title, then hands
 * back and submit taps to FeedBackBackListener and FeedBackSubmitListener, each built with this
 * activity; feedbackHandler receives the activity as well.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;

public class NewFeedBackActivity extends BaseActivity{
	final int requestType = 1;
	private TextView submitButton;
	private TextView backButton;
	private TextView titleView;
	EditText feedbackEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initViews();
	}
	
	private void initViews() {
		backButton = (TextView) findViewById(R.id.title_bar_back);
		titleView = (TextView) findViewById(R.id.title_bar_title);
		submitButton = (TextView)findViewById(R.id.feedback_submit);
		feedbackEditText = (EditText) findViewById(R.id.feedback_edit);
		titleView.setText(getString(R.string.title_feedback));
		backButton.setOnClickListener(new FeedBackBackListener(this));
		submitButton.setOnClickListener(new FeedBackSubmitListener(this));
	}
	Handler feedbackHandler = new FeedBackHandler(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the screen is finished explicitly and the introwelcome
		// exit animations replace the default transition.
		finish();
		overridePendingTransition(R.anim.introwelcome_out, R.anim.introwelcome_outleft);
	}
	
	
	
}
