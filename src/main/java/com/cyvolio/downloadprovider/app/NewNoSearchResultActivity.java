/*
 * Shows at most two suggested apps from the "list" extra, one row each with a name, an icon and a
 * button. onCreate copies up to two AppInfo entries into appInfos and adds one false checkedFlags
 * entry per app. initViews then fills the rows through fillRows, which loads icons from
 * BtImageLoader with imageHandler. onDestroy recycles the default icon and runs
 * NoSearchDestroyRunnable on a new thread.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.protocol.recognition.AppInfo;
import com.cyvolio.downloadprovider.util.BtImageLoader;

import java.util.ArrayList;

public class NewNoSearchResultActivity extends BaseActivity {
	/**
	 * Holds zero to two AppInfo items. checkedFlags keeps one entry per item at the same index.
	 */
	ArrayList appInfos = new ArrayList();
	ArrayList checkedFlags = new ArrayList();

	private Bitmap defaultIcon;
	int iconWidth;
	int iconHeight;

	private TextView titleView;
	private TextView backButton;

	ImageView icon1;
	ImageView button1;
	private TextView name1View;

	ImageView icon2;
	ImageView button2;
	private TextView name2View;

	private Handler imageHandler = new NoSearchImageHandler(this);

	Handler mainHandler = new NoSearchHandler(this);

	/**
	 * With an empty list both rows are hidden and the method returns early. This matters because
	 * fillRows reads index 0 unconditionally.
	 */
	private void initViews() {
		setContentView(R.layout.activity_no_search_result);
		titleView = (TextView) findViewById(R.id.no_search_result_title);
		backButton = (TextView) findViewById(R.id.title_back);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("选择你要下载的应用");
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new NoSearchBackListener(this));
		if (appInfos.size() == 0) {
			findViewById(R.id.no_search_result_layout1).setVisibility(View.GONE);
			findViewById(R.id.no_search_result_divider).setVisibility(View.GONE);
			return;
		}

		fillRows();
	}

	/**
	 * Opens the screen with no extras. appInfos stays empty, so initViews hides the first row and
	 * the divider.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, NewNoSearchResultActivity.class);
		activity.startActivity(intent);
	}

	public static void startWithList(Activity activity, ArrayList list) {
		Intent intent = new Intent(activity, NewNoSearchResultActivity.class);
		intent.putParcelableArrayListExtra("list", list);
		activity.startActivity(intent);
	}
	
	private void fillRows() {
		icon1 = (ImageView) findViewById(R.id.no_search_result_imageview1);
		button1 = (ImageView) findViewById(R.id.no_search_result_button1);
		name1View = (TextView) findViewById(R.id.no_search_result_textview1);
		name1View.setText(((AppInfo) appInfos.get(0)).name);
		button1.setOnClickListener(new NoSearchIcon1Listener(this));
		// A non-null bitmap is shown at once; with null, icon1 keeps the image from its layout.
		Bitmap bitmap = BtImageLoader.getInstance().loadImage(
				((AppInfo) appInfos.get(0)).iconUrl, imageHandler, null, 0, 1);
		if (bitmap != null) {
			icon1.setImageBitmap(bitmap);
		}

		// With a single app the second row is hidden instead of filled.
		if (appInfos.size() >= 2) {
			button2 = (ImageView) findViewById(R.id.no_search_result_button2);
			icon2 = (ImageView) findViewById(R.id.no_search_result_imageview2);
			name2View = (TextView) findViewById(R.id.no_search_result_textview2);
			name2View.setText(((AppInfo) appInfos.get(1)).name);
			button2.setOnClickListener(new NoSearchIcon2Listener(this));
			Bitmap bitmap2 = BtImageLoader.getInstance().loadImage(
					((AppInfo) appInfos.get(1)).iconUrl, imageHandler, null, 1, 1);
			if (bitmap2 != null) {
				icon2.setImageBitmap(bitmap2);
			}
		} else {
			findViewById(R.id.no_search_result_layout2).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreateTaskResult(boolean success, int errcode) {
		// Any errcode other than 6 closes this screen; 6 leaves it open.
		if (6 != errcode) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		ArrayList list = null;
		if (bundle != null) {
			list = bundle.getParcelableArrayList("list");
		}
		if (list != null) {
			// Copying stops after two entries because the layout has only two rows, so longer
			// lists are cut short.
			for (int i = 0; i < list.size() && i < 2; i++) {
				checkedFlags.add(false);
				appInfos.add((AppInfo) list.get(i));
			}

		}

		// Decoded here only to read iconWidth and iconHeight; onDestroy recycles it.
		defaultIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_filetype_apk);
		iconWidth = defaultIcon.getWidth();
		iconHeight = defaultIcon.getHeight();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (defaultIcon != null) {
			if (!defaultIcon.isRecycled()) {
				defaultIcon.recycle();
			}
			defaultIcon = null;
		}
		new Thread(new NoSearchDestroyRunnable(this)).start();
	}
	
}
