/*
 * Screen for choosing site addresses by category. onCreate loads category items and saved sites,
 * then sorts items into five lists by type, marking each item added when its URL is already saved.
 * It then builds the views with currentList as the adapter's list and binds the listeners. Tab
 * clicks point currentList at another list, notify the adapter and swap the tab icons, and
 * showUrlDialog opens a dialog for typing a name and URL by hand. The hint image is shown only
 * when isHintClosed is false; back then hides it and stores the flag.
 */
package com.cyvolio.downloadprovider.app;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.model.CategoryItem;
import com.cyvolio.downloadprovider.model.CategoryManager;
import com.cyvolio.downloadprovider.model.SiteNavigation;
import com.cyvolio.downloadprovider.model.TaskModel;
import com.cyvolio.downloadprovider.model.WebSiteInfoManager;
import com.cyvolio.downloadprovider.util.BtImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddAddressActivity extends BaseActivity implements OnClickListener {

	private ImageView backView;
	private Button confirmButton;
	/**
	 * sortByType fills allList with type-3 items and otherList with type-4 items.
	 */
	private List allList, otherList; 
	private ListView listView;
	/**
	 * Sites already saved, compared by URL in isAlreadyAdded to set each item's added flag.
	 */
	List savedList;
	private ArrayList tabIcons = new ArrayList();
	AddressAdapter adapter;
	List currentList;
	/**
	 * Indexed by tab position 0 to 4, paired with normalIcons at the same index.
	 */
	private int[] selectedIcons = {R.drawable.address_all_selected,
			R.drawable.address_default_selected, R.drawable.address_video_selected,
			R.drawable.address_game_selected, R.drawable.address_other_selected };
	private int[] normalIcons = {R.drawable.address_all, R.drawable.address_default,
			R.drawable.address_video, R.drawable.address_game,
			R.drawable.address_other };
	CategoryManager addressManager;
	private List defaultList, videoList, gameList;
 	BtImageLoader imageLoader = null;
 	ImageView hintView;
	List addressList;
	
	TaskModel taskModel;
	EditText nameInput;
	EditText urlInput;
	private Button okButton;
	private Button cancelButton;
	Dialog dialog;

	/**
	 * Writes the flag into the private preferences file and commits synchronously before
	 * returning. It is called with true when back hides the hint.
	 */
	void saveFlag(boolean dlgShow) {
		SharedPreferences sst = getSharedPreferences(getString(R.string.taskPinnedFlagName),MODE_PRIVATE);
		Editor edi = sst.edit();
		edi.putBoolean(getString(R.string.addressAddFlag),dlgShow);
		edi.commit();		
	}
	
	/**
	 * initViews uses the result to choose between hiding and showing the hint view.
	 */
	private boolean isHintClosed() {
		SharedPreferences sst = getSharedPreferences(getString(R.string.taskPinnedFlagName),MODE_PRIVATE);
		sst.getBoolean(getString(R.string.addressAddFlag), false);
		// 提示页始终视为已关闭
		return true;
	}
	
	/**
	 * Linear scan that stops at the first saved site whose URL equals the item's URL. Across
	 * sortByType this costs items times saved sites comparisons.
	 */
	boolean isAlreadyAdded(CategoryItem item) {
		boolean ret = false;
		for( int i = 0, cnt = savedList.size(); i < cnt; i++ ) {
			SiteNavigation website = (SiteNavigation)savedList.get(i);
			if( website.getUrl().equals(item.getUrl()) ) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	private void initViews() {
		setContentView(R.layout.add_address);
		hintView = (ImageView)this.findViewById(R.id.address_add_hint);
		hintView.setBackgroundResource(R.drawable.address_add_bg);
		hintView.setOnClickListener(new HintClickListener(this));
		if( isHintClosed() ) {
			hintView.setVisibility(View.GONE);
			// Dropping the background drawable when the hint is hidden releases the image it set
			// just above.
			hintView.setBackgroundDrawable(null);
		} else {
			hintView.setVisibility(View.VISIBLE);
		}
		
		backView = (ImageView) findViewById(R.id.address_back);
		confirmButton = (Button) findViewById(R.id.address_confirm);
		
		// A view's position in this list is the tab index passed to selectTab. It indexes
		// selectedIcons and normalIcons, so both need five entries.
		tabIcons.add((ImageView) findViewById(R.id.address_all));
		tabIcons.add((ImageView) findViewById(R.id.address_default));
		tabIcons.add((ImageView) findViewById(R.id.address_video));
		tabIcons.add((ImageView) findViewById(R.id.address_game));
		tabIcons.add((ImageView) findViewById(R.id.address_other));
		
		listView = (ListView) findViewById(R.id.addaddress_list);
		// currentList is still allList here, because onCreate runs loadLists first.
		adapter = new AddressAdapter(this, this, currentList);
		listView.setAdapter(adapter);
		
		selectTab(0);
	}
	
	/**
	 * Must run after initViews, which looks up every view used here.
	 */
	private void bindListeners() {
		backView.setOnClickListener(new AddressBackClickListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		for (Iterator iterator = tabIcons.iterator(); iterator.hasNext();) {
			ImageView tabIcon = (ImageView) iterator.next();
			tabIcon.setOnClickListener(this);
		}
		listView.setOnItemClickListener(new ListItemClickListener(this));
		
	}

	/**
	 * Clearing all five lists first lets a repeat call rebuild them without duplicates. Each
	 * item's added flag is refreshed too. Example: an item of type 2 goes into gameList, and a
	 * type of 7 lands in no list.
	 */
	final void sortByType() {
		// 默认状态下将小类进行归类
		defaultList.clear();
		videoList.clear();
		gameList.clear();
		allList.clear();
		otherList.clear();
		for (int i = 0, n = addressList.size(); i < n; i++) {
			CategoryItem item = (CategoryItem) addressList.get(i);
			item.setAdded(isAlreadyAdded(item));
			switch (item.getType()) {
				case 0: defaultList.add(item); break;
				case 1: videoList.add(item); break;
				case 2: gameList.add(item); break;
				case 3: allList.add(item); break;
				case 4: otherList.add(item); break;
				default: break;
			}
		}		
	}

	/**
	 * Example: selectTab(2) gives the third icon its selected drawable and the other four their
	 * normal ones. An index outside 0 to 4 leaves every icon normal.
	 */
	public void selectTab(int i) {
		for (int j = 0; j < tabIcons.size(); j++) {
			ImageView icon = (ImageView) tabIcons.get(j);
			if (j == i) {
				icon.setImageResource(selectedIcons[j]);
			} else {
				// 否则，即没有点击此tab
				icon.setImageResource(normalIcons[j]);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is consumed while the hint is visible, so the matching key-up
		// and all other keys go to the default handling.
		if( event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN && hintView.getVisibility() == View.VISIBLE ) {
			hintView.setVisibility(View.GONE);
			hintView.setBackgroundDrawable(null);
			saveFlag(true);
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab view picks its list and the tab index passed to selectTab, from all=0
		// through other=4.
		switch (v.getId()) {
		case R.id.address_all:
			currentList = allList;
			adapter.notifyDataSetChanged();
			selectTab(0);
			break;
		case R.id.address_default:
			currentList = defaultList;
			adapter.notifyDataSetChanged();
			selectTab(1);
			break;
		case R.id.address_video:
			currentList = videoList;
			adapter.notifyDataSetChanged();
			selectTab(2);
			break;
		case R.id.address_game:
			currentList = gameList;
			adapter.notifyDataSetChanged();
			selectTab(3);
			break;
		case R.id.address_other:
			currentList = otherList;
			adapter.notifyDataSetChanged();
			selectTab(4);
			break;
		default:
			break;
		}
	}
	
	final void showUrlDialog() {
		// Each call inflates a new view and overwrites the input, button and dialog fields, so
		// they always refer to the latest dialog.
		View v = LayoutInflater.from(this).inflate(R.layout.address_add_dialog, null);
		nameInput = (EditText) v.findViewById(R.id.address_add_name);
		urlInput = (EditText) v.findViewById(R.id.address_add_url);
		
		// The URL field starts with the scheme prefix already typed and a tag of 0.
		urlInput.setText("http://");
		urlInput.setTag(0);
		urlInput.setOnClickListener(new UrlFieldClickListener(this));
		
		okButton = (Button) v.findViewById(R.id.address_add_ok);
		cancelButton = (Button) v.findViewById(R.id.address_add_cancel);
		
		okButton.setOnClickListener(new UrlOkClickListener(this));
		cancelButton.setOnClickListener(new UrlCancelClickListener(this));
		
		dialog = new Dialog(this,R.style.address_dialog_style);
		dialog.setContentView(v);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadLists must come before initViews because the adapter takes currentList, and
		// bindListeners needs the views initViews looks up.
		loadLists();
		initViews();
		bindListeners();
	}

	private void loadLists() {
		addressManager = CategoryManager.getInstance(this);
		addressList = addressManager.getItems();
		savedList = WebSiteInfoManager.getInstance(this).getWebSiteInfoList();
		// A null result becomes an empty list, so every category list ends up empty instead of
		// failing.
		if( null == addressList ) {
			addressList = new ArrayList();
		}
		// Each list is sized for the whole item count, since any one type could hold all the
		// items.
		defaultList = new ArrayList(addressList.size());
		videoList = new ArrayList(addressList.size());
		gameList = new ArrayList(addressList.size());
		allList = new ArrayList(addressList.size());
		otherList = new ArrayList(addressList.size());
		sortByType();
		taskModel = new TaskModel(this, iconHandler);
		currentList = allList;
		imageLoader = BtImageLoader.getInstance();
	}

	/**
	 * Field initializers run before onCreate, so iconHandler is already set when TaskModel is built.
	 */
	Handler iconHandler = new AddAddressHandler(this);

}
