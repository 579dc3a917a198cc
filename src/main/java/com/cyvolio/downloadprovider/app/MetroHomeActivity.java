/*
 * Runs the home screen: a grid of entry tiles, a login banner, a PC-connection icon, a settings
 * icon, an about link and a recommendation card that flips between items. onCreate finds the
 * views, registers login listeners, hooks PC and FTP observers and shows a network toast. onResume
 * sizes the grid, refreshes the banner, then either requests recommendations or restarts the tick,
 * and schedules an auto-play message. The card changes through two 3D rotation halves, flipOut and
 * then flipIn, and the index that picks the item is read and changed under the recommendations
 * list's lock. onPause drops queued messages and animations, and onDestroy unregisters every
 * listener it added.
 */
package com.cyvolio.downloadprovider.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.common.util.net.NetworkChecker;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.model.protocol.ProtocolManager;
import com.cyvolio.downloadprovider.model.protocol.recommend.RecommendItem;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.BtImageLoader;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;
import com.cyvolio.pc.PCConnectionTabActivity;
import com.cyvolio.pc.PCScanTipActivity;
import com.cyvolio.pc.PcConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpTransferManager;

public class MetroHomeActivity extends BaseActivity implements OnClickListener {

	ViewGroup bannerContainer;
    ImageView bannerImage;
    TextView bannerText;
    ImageView bannerIcon;
    TextView pageTitle;
    private View entryHome;
	private View entryBt;
	private View entryResource;
	private View entryCamera;
    ImageView pcIcon;
    private ImageView settingIcon;
    ImageView cardImage;
    private TextView cardTitle;
    private ImageView cardIcon;
	RelativeLayout cardFlipView;
    ProgressBar progressBar;
    private ViewGroup cardContainer;
	
    private ViewGroup sectionContainer;
	private ViewGroup contentContainer;
	ViewGroup loadingContainer;
	private ViewGroup sectionBottom;
	private ViewGroup aboutContainer;
	private TextView aboutView;
	
	static final String TAG = MetroHomeActivity.class.getSimpleName();
	/**
	 * Message codes for homeHandler: onPause removes the card-image, auto-play and tick codes, and
	 * onResume posts tick and auto-play.
	 */
	private final int messageCardImage = 1000;
	private final int messageRefresh = 1001;
	private final int messageAutoPlay = 1002;
	private final int messageTick = 1003;

	//成员
	HomeLoginObserver loginObserver;
	HomeLoginStateListener loginStateListener;
	HomeLogoutListener logoutListener;
	HomeAccountListener accountListener;
	PcStateObserver pcObserver;
	private PortraitCache portraitCache;

    private com.cyvolio.downloadprovider.util.Rotate3dAnimation flipAnimation;
	private float pivotX;
	private float pivotY;
	boolean hasStarted;
	ReportBox statsReporter;
	/**
	 * Delay in milliseconds between onResume and the first auto-play message.
	 */
	private final long delayMillis = 4000L;
	
	/**
	 * Static, so it is measured once per process and reused by later instances; -1 means not yet
	 * measured.
	 */
	public static int screenHeight = -1;
	public static int screenWidth = -1;
	/**
	 * Grid padding computed by applyGridPadding and shared across instances like the screen size.
	 */
	private static int paddingVertical = -1;
	private static int paddingHorizontal = -1;
	/**
	 * Set on the first applyGridPadding call of this instance so onResume and onWindowFocusChanged
	 * do not lay out twice.
	 */
	private boolean hasLayout;
	
	HomeHandler homeHandler;
	
	private final Handler dataHandler;
	/**
	 * Also serves as the lock for every read-modify-write of currentIndex.
	 */
	List recommendations;
	/**
	 * -1 means no card shown yet. advanceIndex turns it into 0, because Java's -1 % 3 is -1 and
	 * adding 1 gives 0.
	 */
	private Integer currentIndex;

	public MetroHomeActivity() {
		loginObserver = null;
		loginStateListener = null;
		logoutListener = null;
		accountListener = null;
		homeHandler = new HomeHandler(this);
		recommendations = new ArrayList();
		hasLayout = false;
		hasStarted = false;
	    currentIndex = Integer.valueOf(-1);
		// The reporter is given homeHandler, so homeHandler must be created first.
		statsReporter = new ReportBox(homeHandler, null);
		portraitCache = new PortraitCache();
		dataHandler = new RecommendHandler(this);
		flipAnimation = null;
	}

	public void openActivity( Class clazz ) {
		MainActivity.openInTab(this, clazz);
	}

	/**
	 * The index wraps modulo the list size, so any non-negative index is valid. For example, index
	 * 5 with 3 items shows item 2. An empty list resets the card to the default image, clears the
	 * title and hides the info strip.
	 */
	private void showCard( int index ) {

		RecommendItem item;

		synchronized(recommendations) {
			int size = recommendations.size();
			if (size < 1) {
				item = null;
			} else {
				item = (RecommendItem)recommendations.get(index%size);
			}
		}

		if ( item == null ) {
			cardImage.setImageResource(R.drawable.metro_card_default);
			cardTitle.setText("");
	    	cardContainer.setVisibility(View.GONE);
			return;
		}

		// The loader gets homeHandler and the index. A null result leaves the default drawable in
		// place rather than an empty image.
		Bitmap bitmap = BtImageLoader.getInstance().loadBitmap(item.imageUrl, homeHandler, null, index);
		if (bitmap != null) {
			cardImage.setImageBitmap(bitmap);
		} else {
			cardImage.setImageResource(R.drawable.metro_card_default);
		}

		// A zero resource id means the type has no icon, so the icon view is hidden instead of
		// set.
		int iconRes = LogUtil.getTypeIcon(item.type);
		if (iconRes == 0) {
			cardIcon.setVisibility(View.GONE);
		} else {
			cardIcon.setImageResource(iconRes);
			cardIcon.setVisibility(View.VISIBLE);
		}

		String title;
		if (TextUtils.isEmpty(item.title)) {
			title = "";
		} else {
			title = item.title;
		}

		cardTitle.setText(title);
    	cardContainer.setVisibility(View.VISIBLE);
    }
	
	private boolean isOrigin( int i, int j ) {
		if (i == 0 && j == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Must run before anything that touches a view field, since they are all null until found
	 * here. refreshUserInfo is called before the click listeners are attached.
	 */
	private void initViews() {
		setContentView(R.layout.metro_home);
		contentContainer = (ViewGroup)findViewById(R.id.metro_content);

		bannerContainer = (ViewGroup)findViewById(R.id.metro_banner);

		bannerImage = (ImageView)findViewById(R.id.metro_banner_image);
		bannerText = (TextView)findViewById(R.id.metro_banner_text);
		bannerIcon = (ImageView)findViewById(R.id.metro_banner_icon);

		pcIcon = (ImageView)findViewById(R.id.metro_pc_icon);
		settingIcon = (ImageView)findViewById(R.id.metro_setting_icon);

		progressBar = (ProgressBar)findViewById(R.id.metro_banner_progress);

		loadingContainer = (ViewGroup)findViewById(R.id.metro_loading);
		loadingContainer.setVisibility(View.VISIBLE);

		cardFlipView = (RelativeLayout)findViewById(R.id.metro_card);

		cardContainer = (ViewGroup)findViewById(R.id.metro_card_info);
		cardImage = (ImageView)findViewById(R.id.metro_card_image);
		pageTitle = (TextView)findViewById(R.id.metro_page_title);
		cardTitle = (TextView)findViewById(R.id.metro_card_title);
		cardIcon = (ImageView)findViewById(R.id.metro_card_icon);

		cardFlipView.setOnClickListener(new CardClickListener(this));

		sectionContainer = (ViewGroup)findViewById(R.id.metro_section);
		sectionBottom = (ViewGroup)findViewById(R.id.metro_section_bottom);

		entryHome = findViewById(R.id.metro_entry_home);
		entryCamera = findViewById(R.id.metro_entry_camera);
		entryBt = findViewById(R.id.metro_entry_bt);
		entryResource = findViewById(R.id.metro_entry_resource);

		aboutContainer = (ViewGroup)findViewById(R.id.metro_about_container);
		aboutView = (TextView)findViewById(R.id.metro_about);
		aboutContainer.setVisibility(View.VISIBLE);
		sectionContainer.setVisibility(View.VISIBLE);
		sectionBottom.setVisibility(View.VISIBLE);

		refreshUserInfo();

		bannerContainer.setOnClickListener(this);
		pcIcon.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
		entryHome.setOnClickListener(this);
		entryCamera.setOnClickListener(this);
		entryBt.setOnClickListener(this);
		entryResource.setOnClickListener(this);
		aboutView.setOnClickListener(this);

		bannerContainer.setOnTouchListener(new BannerTouchListener(this));
	}

	/**
	 * Worked example at one pixel per dip, 1000 by 720 px visible: available height 1000-54-8-8-70
	 * = 860, row 286; available width 712, column 356. Rows are shorter, so horizontal padding is
	 * (356-286)*2/2 = 70 and vertical padding is 0. When row and column are equal, neither branch
	 * runs and the static paddings keep their earlier values.
	 */
	private void applyGridPadding() {

		Rect rect;
		int topBarHeight;
		int bottomBarHeight;
		int bottomBarMargin;
		int marginTop;
		int marginBottom;
		int marginSide;
		int availableHeight;
		int availableWidth;
		int rowHeight;
		int columnWidth;

		hasLayout = true;
		// Uses the visible display frame of the content view, which is only meaningful once the
		// window is laid out. This is why the callers wait for focus or for a size measured
		// earlier.
		if ( MetroHomeActivity.screenHeight == -1 && MetroHomeActivity.screenWidth == -1) {
			rect = new Rect();
			contentContainer.getWindowVisibleDisplayFrame(rect);
			MetroHomeActivity.screenHeight = rect.bottom - rect.top;
			MetroHomeActivity.screenWidth = rect.right - rect.left;
		}

		topBarHeight = LogUtil.dipToPx(this, 54F);

		bottomBarHeight = LogUtil.dipToPx(this, 54F);
		bottomBarMargin = LogUtil.dipToPx(this, 16F);

		marginTop = LogUtil.dipToPx(this, 8F);
		marginBottom = LogUtil.dipToPx(this, 8F);

		marginSide = LogUtil.dipToPx(this, 8F);

		availableHeight = MetroHomeActivity.screenHeight - topBarHeight - marginTop - marginBottom - (bottomBarHeight + bottomBarMargin);
		availableWidth = MetroHomeActivity.screenWidth - marginSide;
		rowHeight = availableHeight / 3;
		columnWidth = availableWidth / 2;

		// Pad the content so the cells of the three-row, two-column grid come out square
		if (rowHeight > columnWidth) {
			MetroHomeActivity.paddingVertical = (rowHeight - columnWidth) * 3 / 2;
			MetroHomeActivity.paddingHorizontal = 0;
		} else {
			if (rowHeight < columnWidth) {
				MetroHomeActivity.paddingHorizontal = (columnWidth - rowHeight) * 2 / 2;
				MetroHomeActivity.paddingVertical = 0;
			}
		}


		contentContainer.setPadding(MetroHomeActivity.paddingHorizontal, MetroHomeActivity.paddingVertical, MetroHomeActivity.paddingHorizontal, MetroHomeActivity.paddingVertical);
	}

	/**
	 * Asks for the first page (0). The results arrive on dataHandler, not on homeHandler.
	 */
	private void requestRecommendations() {
	    ProtocolManager.getInstance().requestRecommend(0, dataHandler, null, false);
	}

	/**
	 * Each listener keeps a reference to this activity, so all four are removed again in
	 * onDestroy.
	 */
	private void registerObservers() {
		loginObserver = new HomeLoginObserver(this);
		loginStateListener = new HomeLoginStateListener(this);
	    logoutListener = new HomeLogoutListener(this);
	    accountListener = new HomeAccountListener(this);
		LoginHelper.getInstance().addLoginObserver(loginObserver);
		LoginHelper.getInstance().addLoginStateListener(loginStateListener);
		LoginHelper.getInstance().addLogoutListener(logoutListener);
		LoginHelper.getInstance().addAccountListener(accountListener);
	}

	/**
	 * Sets the banner for one of three states: logged in, logged out, or logging in. The
	 * logging-in check runs last and overrides the text and padding chosen above.
	 */
	final void refreshUserInfo() {
		if (LoginHelper.getInstance().isLoggedIn()) {
			bannerContainer.setEnabled(true);
			bannerText.setText( LoginHelper.getInstance().getNickName() );
	    	int padding = LogUtil.dipToPx(this, 6F);
	    	bannerText.setPadding(padding, bannerText.getPaddingTop(), bannerText.getPaddingRight(), bannerText.getPaddingBottom());

			String portraitPath = LoginHelper.getInstance().getPortraitPath();
			long userId = LoginHelper.getInstance().getUserId();
			// The portrait cache is keyed by user id. A different account discards the old
			// drawable and forces a reload.
			if (userId != portraitCache.userId) {
				portraitCache.userId = userId;
				portraitCache.portrait = null;
				portraitCache.prepared = false;
			}

			// A load is tried only while not prepared. An IllegalArgumentException leaves prepared
			// false, so the next refresh retries the same path.
			if (!portraitCache.prepared && portraitPath != null) {
				try {
					portraitCache.portrait = com.cyvolio.downloadprovider.util.DrawableUtil.loadDrawable(this, portraitPath);
					portraitCache.prepared = true;
				} catch (IllegalArgumentException e) {
					portraitCache.prepared = false;
				}
			}

			if (portraitCache.portrait != null) {
				bannerImage.setBackgroundDrawable(portraitCache.portrait);
			} else {
				bannerImage.setBackgroundResource(R.drawable.metro_portrait_default);
			}

			int accountType = LoginHelper.getInstance().getAccountType();
			// A trial diamond member who is also a VIP is shown with the type-3 icon set, whatever
			// getAccountType returned.
			if (LoginHelper.getInstance().isTrialDiamondMember() && LoginHelper.getInstance().isVip()) {
				accountType = 3;
			}

			int level = LoginHelper.getInstance().getLevel();
			int drawable = 0;
			// Types 3, 2 and 1 pick a level-specific icon. Any other type uses one fixed drawable
			// id.
			if (accountType == 3) {
				drawable = LogUtil.getDiamondLevelIcon(level);
			} else if (accountType == 2) {
				drawable = LogUtil.getVipLevelIcon(level);
			} else if (accountType == 1) {
				drawable = LogUtil.getMemberLevelIcon(level);
			} else {
				drawable = 2130838315;
			}

			bannerIcon.setImageResource(drawable);
			bannerIcon.setVisibility(View.VISIBLE);
		} else {
			// Re-enabled in both branches because the logging-in branch below disables it.
			bannerContainer.setEnabled(true);
			bannerText.setText(R.string.metro_banner_login);

	    	int padding = 0;
	    	bannerText.setPadding(padding, bannerText.getPaddingTop(), bannerText.getPaddingRight(), bannerText.getPaddingBottom());
			bannerImage.setBackgroundResource(R.drawable.metro_portrait_unlogin);
			bannerIcon.setVisibility(View.GONE);
		}

		// Disables the banner, so taps cannot start a second login. It also swaps the portrait for
		// the progress bar.
		if (LoginHelper.getInstance().isLoggingIn()) {
			bannerContainer.setEnabled(false);
			bannerText.setText(R.string.metro_banner_logging_in);

	    	int padding = LogUtil.dipToPx(this, 6F);
	    	bannerText.setPadding(padding, bannerText.getPaddingTop(), bannerText.getPaddingRight(), bannerText.getPaddingBottom());
			progressBar.setVisibility(View.VISIBLE);
			bannerImage.setVisibility(View.GONE);
		}
	}

	/**
	 * The pivot is centred horizontally on the display. pivotY is reset here and later set by
	 * flipOut to half the card height.
	 */
	private void initPivot() {
		pivotX = getWindowManager().getDefaultDisplay().getWidth() / 2;
		pivotY = 0;
	}

	/**
	 * Cancels and clears any running flip first so two rotations never overlap on the card.
	 * fillAfter keeps the card edge-on at -90 degrees when the 300 ms accelerating half ends.
	 */
	private void flipOut() {
		if ( flipAnimation != null ) {
			flipAnimation.cancel();
	    	cardFlipView.clearAnimation();
		}

		pivotY = cardFlipView.getHeight() / 2.0F;
		flipAnimation = new com.cyvolio.downloadprovider.util.Rotate3dAnimation(0.0F, -90F, pivotX, pivotY, 0, false, true);
	    flipAnimation.setDuration(300L);
	    flipAnimation.setFillAfter(true);
	    flipAnimation.setInterpolator(new AccelerateInterpolator());
	    flipAnimation.setAnimationListener(new FlipOutListener(this));
	    cardFlipView.startAnimation(flipAnimation);
	}

	/**
	 * Advances the index and fills the card while it is still edge-on. It then rotates from 90
	 * back to 0 degrees, using the pivotY left by the last flipOut.
	 */
	final void flipIn() {
		int current = advanceIndex();
		showCard(current);

		flipAnimation = new com.cyvolio.downloadprovider.util.Rotate3dAnimation(90F, 0.0F, pivotX, pivotY, 0, true, true);
	    flipAnimation.setDuration(300L);
	    flipAnimation.setFillAfter(true);
	    flipAnimation.setInterpolator(new DecelerateInterpolator());
	    flipAnimation.setAnimationListener(new FlipInListener(this));
	    cardFlipView.startAnimation(flipAnimation);
	}

	/**
	 * Leaves -1 untouched so "nothing shown yet" survives. Otherwise it wraps the index into
	 * range, for example 4 with 3 items becomes 1, and an empty list yields 0.
	 */
	final int normalizeIndex() {
		synchronized(recommendations) {
		    if (currentIndex.intValue() == -1) {
		    	return currentIndex.intValue();
			}

		    int size = recommendations.size();
		    int value = 0;
		    if (size < 1) {
		    	value = 0;
			} else {
				value = currentIndex.intValue() % size;
			}

		    currentIndex = Integer.valueOf(value);
		}

		return currentIndex.intValue();
	}

	final int getIndex() {
	    return currentIndex.intValue();
	}

	/**
	 * Wraps, then adds one, so the result can equal the size. For example, index 2 with 3 items
	 * returns 3, which showCard then wraps to item 0. With an empty list it returns 1.
	 */
	private int advanceIndex() {
		synchronized(recommendations) {
			int size = recommendations.size();

			int value = 0;
			if (size < 1) {
				value = 0;
			} else {
				value = currentIndex.intValue() % size;
			}

			currentIndex = Integer.valueOf(value);
			currentIndex = Integer.valueOf(currentIndex.intValue() + 1);
		}

		return currentIndex.intValue();
	}

	final void triggerFlipOut() {
		flipOut();
	}

	/**
	 * Removes the queued messages and the rotate task before cancelling, so nothing restarts the
	 * flip after it is cleared.
	 */
	private void stopAnimations() {
		homeHandler.removeMessages(9110);
		homeHandler.removeMessages(9130);
		homeHandler.removeCallbacks(rotateRunnable);
		if ( flipAnimation != null ) {
			flipAnimation.cancel();
		}

		cardFlipView.clearAnimation();
	}

	/**
	 * Removed from homeHandler in onPause, onResume and stopAnimations, so at most one rotation
	 * cycle stays queued.
	 */
	Runnable rotateRunnable = new RotateTask(this);

	/**
	 * With the feature flag set, the icon is hidden and nothing is registered, so pcObserver stays
	 * null and onDestroy skips removal. The same observer is added to both the device manager and
	 * the FTP manager.
	 */
	private void updatePcState() {
		if (PcConnectionManager.featureDisabled) {
			pcIcon.setVisibility(View.GONE);
			return;
		}

		PcConnectionManager connectionManager = PcConnectionManager.getInstance();
		if (connectionManager.getConnectedDevice() != null) {
			pcIcon.setBackgroundResource(R.drawable.metro_pc_connected);
		} else {
			pcIcon.setBackgroundResource(R.drawable.metro_pc_disconnected);
		}

	    pcObserver = new PcStateObserver(this);
		connectionManager.addDeviceListener(pcObserver);
		FtpTransferManager.sharedManager().addObserver(pcObserver);
	}
	
	/**
	 * With a network but no Wi-Fi, a toast is shown whether or not the protect setting is on. With
	 * no network, a different toast is shown.
	 */
	private void checkNetwork() {
		if (NetworkChecker.isNetworkAvailable(this)) {
			if (!NetworkChecker.isWifi(this)) {
				if (SettingStateController.getInstance().isProtect(this)) {
					ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "\u5F53\u524D\u4E3A2G/3G\u7F51\u7EDC\uFF0C\u4E0B\u8F7D\u4F1A\u8017\u8D39\u6D41\u91CF");
					return;
				}

		        ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "\u5F53\u524D\u4E3A2G/3G\u7F51\u7EDC\uFF0C\u4E0B\u8F7D\u4F1A\u8017\u8D39\u6D41\u91CF");
			}
		} else {
			ToastUtil.show(this, ToastType.XLTOAST_TYPE_ALARM, "\u68C0\u67E5\u4E0D\u5230\u7F51\u7EDC");
		}
	}

	/**
	 * The shared blockClicks flag turns off every tile at once. Most branches set the slide
	 * transition on the parent activity, because this screen is hosted inside it.
	 */
	public void onClick ( View view ) {
		if ( MainActivity.blockClicks == true ) {
			return;
		}

		switch (view.getId()) {
		case R.id.metro_banner:
            // Logged-in users go to their profile. Otherwise the tap is reported and a login
            // starts, with no transition.
            if (LoginHelper.getInstance().isLoggedIn()) {
            	startActivity(new Intent(this, UserInfoActivity.class));
				getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				return;
            }

    		statsReporter.report(ReportEvent.LOGIN);
    		LoginHelper.getInstance().login(this, null);
			break;

		case R.id.metro_setting_icon:
			startActivity(new Intent(this, NewSettingActivity.class));
			getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			statsReporter.report(ReportEvent.SETTING);
			break;

		case R.id.metro_pc_icon:
			SettingStateController settingState = SettingStateController.getInstance();
			Class clazz = PCScanTipActivity.class;
			// A live connection or a stored pairing opens the connection tabs. Otherwise the scan
			// tip screen opens.
			if (PcConnectionManager.getInstance().getConnectedDevice() != null || settingState.isPcPaired(this)) {
    	        clazz = PCConnectionTabActivity.class;
    	    }

    	    startActivity(new Intent(this, clazz));
			getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			statsReporter.report(ReportEvent.PC_CONNECT);
			break;

		case R.id.metro_entry_home:
    		openActivity(com.cyvolio.downloadprovider.app.HomePageActivity.class);
			getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			statsReporter.report(ReportEvent.HOME_PAGE);
			break;

		case R.id.metro_about:
			startActivity(new Intent(this, NewAboutBoxActivity.class));
			getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;

		case R.id.metro_entry_camera:
			// The application's resource holder is released before the camera screen starts.
			BrothersApplication app = getBrothersApplication();
			if (app.resourceHolder != null) {
				app.resourceHolder.release();
			}

			Intent intent = new Intent();
 			intent.setClass(this, CameraActivity.class);
 			startActivity(intent);
			statsReporter.report(ReportEvent.CAMERA);
			break;

		case R.id.metro_entry_resource:
 			// Resets the web page and selects tab 0, so the resource box always opens on its first
 			// tab.
 			ResourceRecommendWebActivity.resetPage();
 			ResourceboxHome.setSelectedTab(0);
	        openActivity(ResourceboxHome.class);
			getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			statsReporter.report(ReportEvent.RESOURCE_BOX);
			break;

		case R.id.metro_entry_bt:
            intent = new Intent();
            intent.setClass(this, BtTaskCreateHomepage.class);
            startActivity(intent);
			getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			statsReporter.report(ReportEvent.BT_TASK);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate ( Bundle bundle ) {
		// Views must exist before observers fire or updatePcState sets the PC icon, so initViews
		// comes first.
		super.onCreate(bundle);
		initViews();
		registerObservers();
		updatePcState();
		checkNetwork();
	}

	@Override
	protected void onDestroy () {
		LogUtil.log(TAG, "onDestroy");
		super.onDestroy();
		// Each listener added in registerObservers and updatePcState is removed here, so none
		// keeps the destroyed activity alive.
		LoginHelper.getInstance().removeLoginObserver(loginObserver);
		LoginHelper.getInstance().removeLoginStateListener(loginStateListener);
		LoginHelper.getInstance().removeLogoutListener(logoutListener);
		LoginHelper.getInstance().removeAccountListener(accountListener);
		if (pcObserver != null) {
			PcConnectionManager.getInstance().removeDeviceListener(pcObserver);
			FtpTransferManager.sharedManager().removeObserver(pcObserver);
		}
	}

	@Override
	public boolean onKeyDown ( int keyCode, KeyEvent event ) {
		LogUtil.log("MainActivity", (new StringBuilder("MetroHome.onKeyDown ")).append(keyCode).toString());
		return false;
	}

	@Override
	public void onPause () {
		// Drops pending work before pausing so no tick or flip runs while the screen is hidden.
		homeHandler.removeMessages(messageAutoPlay);
		homeHandler.removeMessages(messageTick);
		homeHandler.removeMessages(messageCardImage);
		homeHandler.removeCallbacks(rotateRunnable);
		stopAnimations();
		super.onPause();
	}
	
	@Override
	public void onResume () {
	    // Applies padding early only when an earlier instance already measured the screen.
	    // Otherwise onWindowFocusChanged does it once the window has a real size.
	    if (MetroHomeActivity.screenHeight != -1 && MetroHomeActivity.screenWidth != -1 && !hasLayout) {
	    	applyGridPadding();
		}

	    refreshUserInfo();
		// While hasStarted is false, recommendations are requested. Once it is true, any pending
		// tick and rotate task are dropped and a fresh tick is sent at once, so only one cycle
		// runs.
		if (!hasStarted) {
			requestRecommendations();
		} else {
			homeHandler.removeMessages(messageTick);
			homeHandler.removeCallbacks(rotateRunnable);
			homeHandler.sendEmptyMessage(messageTick);
		}

		pageTitle.setVisibility(View.VISIBLE);
	    // Auto-play fires delayMillis after each resume, and onPause cancels it if the screen
	    // leaves first.
	    Message message = homeHandler.obtainMessage(messageAutoPlay);
	    homeHandler.sendMessageDelayed(message, delayMillis);

	    // The pivot is recomputed on every resume from the current display width.
	    initPivot();
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged ( boolean hasFocus ) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !hasLayout) {
			applyGridPadding();
		}

		if (hasFocus) {
			refreshUserInfo();
		}
	}
}
