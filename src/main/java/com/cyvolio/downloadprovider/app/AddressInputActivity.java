/*
 * Lets the user type either a web address (show type 0) or search words (any other show type), and
 * hands the result back to the calling screen. The caller's Intent extras SHOW_TYPE and URL pick
 * the mode and the starting text. onCreate runs initData, then initViews, then bindListeners,
 * because the views use the adapter and engine manager that initData builds. In search mode,
 * submitInput stores the words as a history record with site name "-1" and fills them into the
 * selected engine's URL template. A non-empty result is returned with RESULT_OK; empty input just
 * closes the screen.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.SearchEngine;
import com.cyvolio.downloadprovider.model.SearchEngineManager;
import com.cyvolio.downloadprovider.model.SearchHistoryStore;
import com.cyvolio.downloadprovider.model.WebSiteInfo;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 功能描述: 地址输入界面
 */
public class AddressInputActivity extends Activity {

	ImageView clearButton;
	ImageView searchButton;
	TextView actionText;

	ImageView dropdownButton;

	EditText urlInput;
	private ListView suggestionList;

	SuggestionAdapter suggestionAdapter;

	PopupWindow popupWindow;
	GridView gridView;

	/**
	 * savedRecords is used to find duplicates in submitInput, and suggestionItems feeds the
	 * suggestion adapter; each gets its own call to loadRecords in initData.
	 */
	ArrayList savedRecords = new ArrayList();
	ArrayList suggestionItems = new ArrayList();
	Handler handler;
	/**
	 * Mode 0 is the address mode; any other value gets the search layout and the search records,
	 * but only 1 makes submitInput build a search URL.
	 */
	int showType;
	private String initialUrl;
	SearchEngine searchEngine;
	SearchEngineManager engineManager;

	final static String[] urlSuffixes = new String[] { "com", "com.cn", "cn",
			"edu.cn", "net", "org", "apk", "avi", "mp4", "mp3", "rmvb", "rm",
			"mpg", "mpeg" };
	final static String[] urlPrefixes = new String[] { "wap", "www", "http://",
			"https://" };

	public AddressInputActivity() {
		handler = new ActivityHandler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra reads as 0, so the screen opens in address mode.
		showType = intent.getIntExtra("SHOW_TYPE", 0);
		initialUrl = intent.getStringExtra("URL");

		// A null URL becomes an empty string so that initViews can call setText on it and take its
		// length.
		if (initialUrl == null) {
			initialUrl = "";
		}
		// The order matters: initViews sets the adapter that initData creates, and initPopup reads
		// engineManager; bindListeners needs the views that initViews finds.
		initData();
		initViews();
		bindListeners();
	}

	/**
	 * Expects an Activity hosted in a parent Activity: the cast fails otherwise, and the open
	 * transition is set on the parent.
	 */
	public static void launch(Context context, int showType, String url,
			int requestCode) {
		Intent intent = new Intent();
		intent.setClass(context, AddressInputActivity.class);
		intent.putExtra("SHOW_TYPE", showType);
		intent.putExtra("URL", url);
		((Activity) context).startActivityForResult(intent, requestCode);
		((Activity) context).getParent().overridePendingTransition(
				R.anim.page_menu_open, R.anim.page_menu_close);
	}

	/**
	 * In mode 0 it returns every record whose siteName is not "-1", which are the address entries;
	 * in other modes it returns only the "-1" search entries. Any exception gives an empty list.
	 */
	private List loadRecords() {
		try {
			if (showType == 0) {
				List list = SearchHistoryStore.getInstance(this).getAllRecords();
				List records = new ArrayList();

				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					WebSiteInfo historyInfo = (WebSiteInfo) iterator.next();
					if (!historyInfo.siteName.equals("-1"))
						records.add(historyInfo);
				}

				return records;
			} else {
				return SearchHistoryStore.getInstance(this).getRecordsBySiteName("-1");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return new ArrayList();

	}

	final void submitInput() {
		String rawUrl = urlInput.getText().toString().trim();
		String url;
		// Only search mode with non-blank input saves history and builds an engine URL; every
		// other case passes the trimmed text through unchanged.
		if ((showType == 1) && (!rawUrl.equals(""))) {
			WebSiteInfo record = new WebSiteInfo();
			record.siteName = "-1";
			record.url = rawUrl;

			// 判断将要添加的记录内容是否合法
			if (record.siteName != null && !record.siteName.equals("")
					&& record.url != null && !record.url.equals("")) {
				// 判断已经有无相同记录
				int size = savedRecords.size();
				// Duplicates are matched by url alone against savedRecords as loaded in initData;
				// a match skips the insert but still performs the search.
				boolean exists = false;
				for (int i = 0; i < size; i++) {
					WebSiteInfo historyInfo = (WebSiteInfo) savedRecords.get(i);
					if (historyInfo.url.equals(record.url)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					SearchHistoryStore.getInstance(this).insertRecord(record.toContentValues());
				}
			}
			// the saved choice may have loaded after this screen was made
			searchEngine = engineManager.getSelectedEngine();
			if (searchEngine != null) {
				// Example: template "s?q={searchTerms}" with input "cat food" gives "s?q=cat+food",
				// encoded in the engine's charset. With no current engine the raw input is used.
				String terms = rawUrl;
				try {
					terms = URLEncoder.encode(rawUrl, searchEngine.getCharset());
				} catch (UnsupportedEncodingException e) {
					// an unknown charset leaves the words as typed
				}
				url = searchEngine.getUrlTemplate().replace("{searchTerms}",
						terms);
			} else {
				url = rawUrl;
			}
		} else
			url = rawUrl;
		
		// The URL goes back in the "URL" extra. With empty input there is no setResult, so the
		// caller gets Activity's default canceled result, and the back animation plays.
		if (url!=null && !url.equals("")) {
			Intent data = new Intent();
			data.putExtra("URL", url);
			data.setClass(this, NewBtBrowserActivity.class);
			setResult(RESULT_OK, data);
			finish();
		} else {
			finish();
			overridePendingTransition(R.anim.page_menu_back_open,
					R.anim.page_menu_back_close);
		}
	}

	private void bindListeners() {
		clearButton.setOnClickListener(new ClearClickListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		actionText.setOnClickListener(new ActionClickListener(this));
		dropdownButton.setOnClickListener(new DropdownClickListener(this));
		urlInput.setOnKeyListener(new InputKeyListener(this));
		suggestionList.setOnItemClickListener(new SuggestionClickListener(this));

	}

	private void initData() {
		engineManager = SearchEngineManager.getInstance(this);
		searchEngine = engineManager.getSelectedEngine();
		// The two lists come from separate loadRecords calls, so the adapter's list and the
		// duplicate-check list are not the same object.
		savedRecords = (ArrayList) loadRecords();
		suggestionItems = (ArrayList) loadRecords();
		suggestionAdapter = new SuggestionAdapter(this, this, suggestionItems);

	}

	private void initViews() {
		setContentView(R.layout.address_input_activity_layout);
		clearButton = (ImageView) findViewById(R.id.clear_input);
		searchButton = (ImageView) findViewById(R.id.search_button);
		actionText = (TextView) findViewById(R.id.action_text);
		dropdownButton = (ImageView) findViewById(R.id.back_btn);
		urlInput = (EditText) findViewById(R.id.url_input);
		urlInput.addTextChangedListener(new InputWatcher(this));
		suggestionList = (ListView) findViewById(R.id.suggestion_list);
		suggestionList.setAdapter(suggestionAdapter);
		initPopup();

		// Address mode hides both icon buttons, fills in the starting URL and selects all of it so
		// typing replaces it. The action label reads "取消" (cancel) when there is no starting URL
		// and "前往" (go) otherwise.
		if (showType == 0) {
			clearButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			urlInput.setPadding(8, 0, 60, 0);

			urlInput.setText(initialUrl);
			urlInput.setSelection(urlInput.getText().toString().length());
			// selectAll runs after setSelection moves the cursor to the end, so the final state is
			// the whole text selected.
			urlInput.selectAll();
			if (initialUrl.length() == 0) {
				actionText.setText("取消");
			} else {
				actionText.setText("前往");
			}
		} else {
			clearButton.setVisibility(View.VISIBLE);
			// The selected engine's icon is shown on the clear button; with no engine the image
			// from the layout stays.
			if (searchEngine != null)
				clearButton.setImageBitmap(searchEngine.getIcon());
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setImageResource(R.drawable.btn_icon_x);
			urlInput.setHint("请输入搜索关键词");
			// 按屏幕密度计算输入框内边距
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// The padding scales with screen density and rounds up: density 1.5 gives ceil(60.0) =
			// 60 px, and density 1.33 gives ceil(53.2) = 54 px.
			int leftPadding = (int) Math.ceil(40 * dm.density);
			int rightPadding = (int) Math.ceil(40 * dm.density);
			urlInput.setPadding(leftPadding, 0, rightPadding, 0);

			actionText.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the engine chooser: a full-width popup holding a grid with one cell per engine from
	 * engineManager, and a click listener on each cell.
	 */
	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup popupView = (ViewGroup) inflater.inflate(
				R.layout.engine_popup, null, true);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		gridView = (GridView) popupView.findViewById(R.id.grid_view);

		// 获取屏幕的宽高去动态调整列表显示列数
		int width= getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		
		
		LogUtil.log("AddressInputActivity", "screenWidth = "+width+"screenHeight = "+height);

		// Only an exact 240x320 portrait size gets 3 columns; 320x240 and every other size keep
		// the layout's column count.
		if (width == 240 && height == 320) {
			gridView.setNumColumns(3);
		}
		EngineGridAdapter gridAdapter = new EngineGridAdapter(this,
				engineManager.getEngines(), this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new EngineClickListener(this));
		// A background drawable together with outside-touchable lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
	}

	@Override
	public void onPause() {
		LogUtil.hideSoftInput(this, urlInput);
		super.onPause();
	}

}
