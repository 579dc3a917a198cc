/*
 * Process-wide login state, created lazily by getInstance. login queues a LoginAction with the
 * service. Results come back through onLoginResult, onRefreshResult, onPingEvent and
 * onLogoutCompleted, which update the in-memory session, save parts of it to the "login"
 * SharedPreferences and notify the listener lists. A successful result starts a PulseTimer
 * heartbeat, and clearLoginState stops it. refreshUserInfo snapshots the current values before its
 * request so that onRefreshResult can tell whether anything changed.
 */
package com.cyvolio.downloadprovider.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.model.SettingStateController;
import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondInfo;
import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondQuery;
import com.cyvolio.downloadprovider.model.protocol.diamond.DiamondQueryListener;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginHelper {
	private static LoginHelper instance = null;
	private int retryCount = 0;
	private PulseTimer heartbeatTimer = null;
	/**
	 * The flag callers see; only resetLoginState copies loginSucceeded into it, so a login result
	 * becomes visible after the fields are stored and the login is reported.
	 */
	private boolean isLoggedIn = false;
	private boolean loginSucceeded = false;
	private int level = 0;
	private int currentAccount = 0;
	private int paidId = 0;
	private boolean diamondFlag = false;
	private int accountType = 0;
	private String nickName = null;
	private String sessionKey = null;
	private String portraitPath = null;
	private String secret = null;
	private long userId = 0L;
	/**
	 * Codes tested by the getters: 200 allows a taste, 301 to 310 means a trial period, 300 is set
	 * after a taste completes, 1 after a failed login and 0 when cleared.
	 */
	int diamondState = 0;
	String portraitUrl = null;
	/**
	 * 200 after a completed taste makes isTrialDiamondMember true; 1 after a failed login, 0 when
	 * cleared.
	 */
	int trialState = 0;
	String trialNote = null;
	int trialDays;
	String trialEndDay = null;
	boolean tasteFlag = false;
	int tasteDay = 0;
	int pendingCount = 0;
	/**
	 * -1 when cleared; onRefreshResult moves 0 to 1 when nothing changed, and 0 or 1 to 2 when
	 * something did.
	 */
	private int loginState;
	boolean isConnecting;
	/**
	 * Holds the accountType snapshot taken by refreshUserInfo, which onRefreshResult compares
	 * against.
	 */
	private int lastAccountId;
	private String lastSecret;
	private int lastLevel;
	private int lastPaidId;
	/**
	 * Set after a failed login finishes its notifications; the event-2 branch of onLoginResult
	 * notifies observers only while it is set.
	 */
	boolean diamondQueryPending;
	private SharedPreferences preferences;
	boolean isSilentLogin;
	protected boolean loggingIn;
	private boolean isDialogShowing;
	private boolean isLogoutInitiated;
	/**
	 * Only loginObservers is deduplicated on add; the other lists accept the same listener twice
	 * and then notify it twice.
	 */
	List<LoginObserver> loginObservers;
	private List userInfoListeners;
	private List logoutListeners;
	private List loginStateListeners;
	private List accountListeners;
	OnLoginProgressListener loginCallback;
	DiamondQueryListener protocolCallback;

	public LoginHelper() {
		this.diamondQueryPending = false;
		this.loginState = -1;
		this.isConnecting = false;
		this.lastAccountId = 0;
		this.lastSecret = null;
		this.lastLevel = 0;
		this.lastPaidId = 0;
		this.isDialogShowing = false;
		// Mode 0 is MODE_PRIVATE; all saved login values live in this one file.
		this.preferences = BrothersApplication.instance
				.getSharedPreferences("login", 0);
		this.loginObservers = new ArrayList();
		this.userInfoListeners = new ArrayList();
		this.logoutListeners = new ArrayList();
		this.loginStateListeners = new ArrayList();
		this.accountListeners = new ArrayList();
	}

	private void resetLoginState() {
		// Publishes the stored result and ends the logging-in phase, so state listeners receive
		// false.
		this.isLoggedIn = this.loginSucceeded;
		this.loggingIn = false;
		LogUtil.log("login", "mIsLogging-to-false");
		notifyLoginStateChanged(this.loggingIn);
	}

	public static LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	private void saveLevel(int level) {
		// commit writes synchronously and its boolean result is ignored; the other save helpers do
		// the same.
		preferences.edit().putInt("level", level).commit();
	}

	private void savePortrait(String portaitPath) {
		preferences.edit().putString("portait", portaitPath).commit();
	}

	private void saveCurrentAccount(int currentAccount) {
		preferences.edit().putInt("current_account", currentAccount).commit();
	}

	private void saveNickName(String nickName) {
		preferences.edit().putString("nickName", nickName).commit();
	}

	public void login() {
		BrothersApplication.instance.runWithService(new LoginAction(this));
	}

	public void connect() {
		// When already logged in it returns without touching isConnecting; otherwise it queues
		// LogoutAction and sets isConnecting, which blocks the event-2 observer notification in
		// onLoginResult.
		if (isLoggedIn()) {
			return;
		} else {
			BrothersApplication.instance.runWithService(new LogoutAction(this));
		}
		isConnecting = true;
	}

	/**
	 * Detaches the protocol callback, so a diamond result still pending no longer reaches it.
	 */
	void stopDiamondQuery(DiamondQueryListener listener) {
		this.protocolCallback = listener;
	}

	public void refreshUserInfo() {
		if (!isLoggedIn()) {
			// When not logged in, listeners get errCode 2 with infoNew false and no request is
			// made.
			notifyUserInfoChanged(2, false);
			return;
		}
		// Snapshot current values so the refresh result can tell whether anything changed
		this.lastAccountId = this.accountType;
		this.lastSecret = getSecret();
		this.lastLevel = getLevel();
		this.lastPaidId = this.paidId;
		BrothersApplication.instance.runWithService(new UserInfoRefreshAction(this));
	}

	/**
	 * Syncs the session with the account server, e.g. after a payment.
	 */
	public void syncUserInfo() {
		if (isLoggedIn()) {
			BrothersApplication.instance.runWithService(new UserInfoSyncAction());
		}
	}

	/**
	 * The state of the member order: 0 none, 1 processing, 2 processed. Billing answers unpaid,
	 * so no order is ever processing or processed.
	 */
	public int getOrderStatus() {
		return 0;
	}

	/**
	 * Runs only when auto-login is saved and an active network exists; both callbacks are cleared
	 * so no dialog or protocol listener hears the result, and observers receive isSilentLogin as
	 * true.
	 */
	public void loginWithoutGUI() {
		LogUtil.log("login", "loginWithoutGUI");
		LogUtil.log("login", "login state-ed?=" + this.isLoggedIn);
		boolean bLoggedIn = isAutoLogWhenLaunch();
		if (bLoggedIn) {
			ConnectivityManager connManager = (ConnectivityManager) BrothersApplication.instance
					.getSystemService("connectivity");
			NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
			if (networkinfo != null) {
				this.loginCallback = null;
				this.protocolCallback = null;
				this.isSilentLogin = true;
				login();
			}
		}
	}

	public void queryAccountInfo() {
		BrothersApplication.instance.runWithService(new AccountInfoQueryAction(this));
	}

	public void setLoginState(int loginState) {
		this.loginState = loginState;
	}

	public void onPingEvent(int event, int errCode) {
		LogUtil.log("ping", "ping in LoginHelper,event=" + event + ",errCode="
				+ errCode);
		// Only event 7 acts: -107 logs out as not user-initiated, -108 starts a silent login, and
		// other codes are ignored.
		if (7 == event) {
			if (-107 == errCode) {
				logout(false);
			} else if (-108 == errCode) {
				loginWithoutGUI();
			}
		}
	}

	public void onRefreshResult(int errCode, int accountType, int level,
			int paidId, int currentAccount, String secret) {
		LogUtil.log("refresh", "refresh errCode=" + errCode);

		// New values are stored first and then compared with the refreshUserInfo snapshot; for
		// example lastLevel 3 and a new level 4 give infoNew true and move loginState from 0 to 2.
		if (errCode == 0 && isLoggedIn()) {
			boolean infoNew = false;
			this.accountType = accountType;
			this.secret = secret;
			this.level = level;
			this.currentAccount = currentAccount;
			this.paidId = paidId;

			if (this.lastAccountId != this.accountType
					|| this.lastLevel != this.getLevel()
					|| this.secret.compareTo(this.lastSecret) != 0
					|| this.lastPaidId != this.paidId) {
				infoNew = true;
			} else {
				infoNew = false;
			}

			if (infoNew) {
				if (this.loginState == 0 || 1 == this.loginState) {
					this.loginState = 2;
				}
			} else {
				// Unchanged data only promotes 0 to 1; a state of 2 is never lowered here.
				if (this.loginState == 0) {
					this.loginState = 1;
				}
			}
			LogUtil.log("refresh", "refreshUserInfoObserverNotify,infoNew="
					+ infoNew);
			notifyUserInfoChanged(errCode, infoNew);
		} else {
			// On failure or when logged out, listeners hear the errCode with infoNew false, and
			// only state 0 advances.
			if (this.loginState == 0) {
				this.loginState = 1;
			}
			notifyUserInfoChanged(errCode, false);
		}
	}

	public void onLoginResult(int event, int errCode, int level, int paidId,
			int accountType, String userId, String sessionKey,
			String portraitPath, String nickName, String secret,
			int currentAccount) {
		// Event 5 only ends the logging-in phase, event 2 goes to the last branch, and every other
		// event is treated as a full login result.
		if (5 == event) {
			this.loggingIn = false;
			notifyLoginStateChanged(this.loggingIn);
		} else {
			if (2 != event) {
				if (errCode != 0) {
					if (2 == errCode || 3 == errCode) {
						this.retryCount = 0;
					} else {
						if (this.retryCount < 0) {
							loginWithoutGUI();
							this.retryCount += 1;
							return;
						}
					}
				}
				// Only event 0 with errCode 0 counts as success; any other result leaves
				// loginSucceeded false, so resetLoginState below reports not logged in.
				if (event == 0 && errCode == 0) {
					this.loginSucceeded = true;
					this.retryCount = 0;
					this.sessionKey = sessionKey;
					// On success userId must be a decimal number, or parseLong throws
					// NumberFormatException before anything is saved.
					this.userId = Long.parseLong(userId);
					this.level = level;
					this.paidId = paidId;
					this.portraitPath = portraitPath;
					this.secret = secret;
					this.accountType = accountType;
					this.currentAccount = currentAccount;
					this.nickName = nickName;
					saveAutoLogWhenLaunch(true);
					saveLevel(level);
					saveCurrentAccount(this.currentAccount);
					saveIsVip(isVip());
					saveIsDiamond(isGoldLevel());
					savePortrait(portraitPath);
					saveNickName(nickName);
					// The high-speed task refresh is queued only when the automatic high-speed
					// channel setting is off.
					if (!SettingStateController.getInstance()
							.getAutoHighSpeedChannel(BrothersApplication.instance)) {
						BrothersApplication.instance
								.runWithService(new HighSpeedTaskRefresher(this));
					}
				} else {
					this.loginSucceeded = false;
				}
				// errCode 2 wipes the session and every saved value, including the user name;
				// errCode 3 drops only the saved password and the auto-login flag.
				if (2 == errCode) {
					clearLoginState();
					saveUserName(null);
					saveLevel(0);
					saveCurrentAccount(0);
					saveIsVip(false);
					saveIsDiamond(false);
					savePortrait(null);
					saveNickName(null);
					saveUserPwd(null);
					saveAutoLogWhenLaunch(false);
				} else if (3 == errCode) {
					saveUserPwd(null);
					saveAutoLogWhenLaunch(false);
				}
				if (errCode == 0) {
					// A timer is started per successful login and stops the previous one;
					// clearLoginState stops and drops it.
					if (this.heartbeatTimer != null)
						this.heartbeatTimer.stopPulse();
					this.heartbeatTimer = new PulseTimer();
					this.heartbeatTimer.startPulse();
				}
				ReportBox reportBox = new ReportBox(null, null);
				reportBox.reportLogin(errCode, this.accountType,
						isPaidMember() ? 1 : 0, 0);
				resetLoginState();
				// Failure path: diamond and trial fields get defaults, then the dialog callback,
				// the protocol callback (with 1 and null) and every observer hear the result at
				// once, and diamondQueryPending is set.
				if (!isLoggedIn()) {
					LogUtil.log("diamond", "diamond query not begin");
					this.diamondState = 1;
					this.trialState = 1;
					this.trialDays = 0;
					this.trialEndDay = null;
					this.tasteFlag = false;
					if (this.loginCallback != null)
						this.loginCallback.onLoginProgress(event, errCode);
					if (this.protocolCallback != null)
						this.protocolCallback.onResult(1, null);
					if (this.loginObservers != null) {
						for (int index = 0; index < this.loginObservers.size(); ++index) {
							LogUtil.log("login", "observer--" + index);
							((LoginObserver) this.loginObservers.get(index))
									.onLoginCompleted(event, errCode, isSilentLogin);
						}
					}

					this.diamondQueryPending = true;
				} else {
					LogUtil.log("diamond", "diamond query begin");
					// Success path: observers are not called in this method; the diamond query
					// receives a LoginResultHandler that carries this event and errCode.
					DiamondQuery.getInstance().requestDiamondInfo(
							new LoginResultHandler(this, event, errCode));
				}
			} else {
				// Event 2 updates only the portrait and notifies observers again, and only when
				// logged in, errCode is 0, connect has not set isConnecting and
				// diamondQueryPending is set.
				if (isLoggedIn()) {
					if (errCode == 0) {
						if ((!isConnecting) && (this.diamondQueryPending)) {
							this.portraitPath = portraitPath;
							if (this.loginObservers != null) {
								for (int index = 0; index < this.loginObservers
										.size(); ++index) {
									((LoginObserver) this.loginObservers
											.get(index)).onLoginCompleted(
											event, errCode, isSilentLogin);
								}
							}
						}
					}
				}
			}
		}
	}

	public void notifyAccountChanged(int accountType, long todayXlMix,
			long allXlMix, long sessionXlMix) {
		// Items are cast to OnDownloadStatsListener, the only type addAccountListener accepts.
		if (this.accountListeners != null)
			for (int index = 0; index < this.accountListeners.size(); ++index) {
				LogUtil.log("login", "observer--" + index);
				((OnDownloadStatsListener) this.accountListeners.get(index))
						.onDownloadStatsChanged(accountType, todayXlMix,
								allXlMix, sessionXlMix);
			}
	}

	public void onDiamondTasteCompleted(int state, DiamondInfo diamondInfo) {
		// Only state 200 acts. diamondState 300 is outside 301 to 310 and differs from 200, so
		// afterwards isTrialPeriodActive and canDiamondTaste both return false while
		// isTrialDiamondMember returns true.
		if (200 == state) {
			this.trialState = 200;
			this.diamondState = 300;
			if (diamondInfo != null) {
				this.trialDays = diamondInfo.trialDay;
				this.trialEndDay = diamondInfo.trialEndDay;
				LogUtil.log("diamond",
						"LoginHelper:onDiamondTasteCompleted mTrialEndDay="
								+ this.trialEndDay);
				this.tasteFlag = diamondInfo.isTasteDiamond;
			}
			notifyUserInfoChanged(0, true);
		}
	}

	public void notifyUserInfoChanged(int errCode, boolean infoNew) {
		if (this.userInfoListeners != null)
			for (int index = 0; index < this.userInfoListeners.size(); ++index)
				((OnLoginStateListener) this.userInfoListeners.get(index))
						.onLoginStateChanged(errCode, infoNew);
	}

	/**
	 * Explicit login: it marks the login as non-silent, keeps the callback for onLoginResult and
	 * opens a LoginDialog only when setDialogShowing last reported that none is showing.
	 */
	public void login(Activity activity, OnLoginProgressListener callback) {
		LogUtil.log("login", "login initiative");
		isSilentLogin = false;
		this.loginCallback = callback;
		this.protocolCallback = null;
		LogUtil.log("login", "login--dialog show--" + isDialogShowing);
		if (!isDialogShowing) {
			LoginDialog loginDialog = new LoginDialog(activity);
			loginDialog.show();
		}
	}

	public void addLoginObserver(LoginObserver loginObserver) {
		// Compares by equals, so registering the same observer twice still notifies it once.
		for (int index = 0; index < this.loginObservers.size(); ++index) {
			if (loginObserver.equals(this.loginObservers.get(index))) {
				return;
			}
		}
		this.loginObservers.add(loginObserver);
	}

	public void addLoginStateListener(OnLoggingStateListener listener) {
		this.loginStateListeners.add(listener);
	}

	public void addLogoutListener(OnLoginFlagListener listener) {
		this.logoutListeners.add(listener);
	}

	public void addAccountListener(OnDownloadStatsListener listener) {
		this.accountListeners.add(listener);
	}

	public void addUserInfoListener(OnLoginStateListener listener) {
		this.userInfoListeners.add(listener);
	}

	public void saveUserName(String userName) {
		preferences.edit().putString("userName", userName).commit();
	}

	void saveUserPwd(String userPwd) {
		if (userPwd != null) {
			// Only the form returned by LogUtil.encodePassword is stored, and getUserPwd returns
			// that form.
			String szPwd = LogUtil.encodePassword(userPwd);
			preferences.edit().putString("userPwd", szPwd).commit();
		} else {
			// Passing null to SharedPreferences.Editor.putString removes the key, so getUserPwd
			// then returns null.
			preferences.edit().putString("userPwd", null).commit();
		}
	}

	public void switchAccount(String userName, String userPwd) {
		// userName must be non-null. In-memory state is cleared only when the trimmed name differs
		// from the saved one ignoring case; for example " Bob " after "bob" keeps the session,
		// saves again and logs in.
		userName = userName.trim();
		if (!userName.equalsIgnoreCase(getUserName()))
			getInstance().clearLoginState();
		saveUserName(userName);
		saveUserPwd(userPwd);
		login();
	}

	private void saveIsVip(boolean isVip) {
		preferences.edit().putBoolean("is_vip", isVip).commit();
	}

	private void saveIsDiamond(boolean isDiamond) {
		preferences.edit().putBoolean("is_diamond", isDiamond).commit();
	}

	public void setDialogShowing(boolean isDialogShowing) {
		this.isDialogShowing = isDialogShowing;
	}

	public void onLogoutCompleted(int event, int errCode) {
		LogUtil.log("logout", "onUserLogoutCompleted,event=" + event
				+ ",errCode=" + errCode);
		// Listeners receive the isLogoutInitiated flag from the latest logout call; event and
		// errCode are only logged.
		if (this.logoutListeners != null) {
			LogUtil.log("logout", "observer--%d--");
			for (int index = 0; index < this.logoutListeners.size(); ++index)
				((OnLoginFlagListener) this.logoutListeners.get(index))
						.onLoginFlagChanged(isLogoutInitiated);
		}
	}

	public void removeLoginObserver(LoginObserver loginObserver) {
		this.loginObservers.remove(loginObserver);
	}

	/**
	 * List.remove drops only the first equal entry, so a listener added twice stays registered
	 * once.
	 */
	public void removeLoginStateListener(OnLoggingStateListener listener) {
		this.loginStateListeners.remove(listener);
	}

	public void removeLogoutListener(OnLoginFlagListener listener) {
		this.logoutListeners.remove(listener);
	}

	public void removeAccountListener(OnDownloadStatsListener listener) {
		this.accountListeners.remove(listener);
	}

	public void removeUserInfoListener(OnLoginStateListener listener) {
		this.userInfoListeners.remove(listener);
	}

	public void setDiamondFlag(boolean diamondFlag) {
		this.diamondFlag = diamondFlag;
	}

	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	public String getSessionKey() {
		return this.sessionKey;
	}

	public void notifyLoginStateChanged(boolean bIsLogging) {
		if (this.loginStateListeners != null)
			for (int index = 0; index < this.loginStateListeners.size(); ++index)
				((OnLoggingStateListener) this.loginStateListeners.get(index))
						.onLoggingStateChanged(bIsLogging);
	}

	public long getUserId() {
		LogUtil.log("login", "login getUserId=" + this.userId);
		return this.userId;
	}

	/**
	 * Clears the in-memory state and stops the heartbeat, but leaves saved preferences and the
	 * loggingIn flag untouched; logout and errCode 2 add the preference wipes.
	 */
	public void clearLoginState() {
		this.isLoggedIn = false;
		this.diamondQueryPending = false;
		this.sessionKey = null;
		this.userId = 0L;
		this.accountType = 0;
		this.level = 0;
		this.currentAccount = 0;
		this.paidId = 0;
		this.nickName = null;
		this.diamondFlag = false;
		this.secret = null;
		this.portraitPath = null;
		this.loginState = -1;
		this.diamondState = 0;
		this.trialState = 0;
		this.trialDays = 0;
		this.trialEndDay = null;
		this.tasteFlag = false;
		if (this.heartbeatTimer != null) {
			this.heartbeatTimer.stopPulse();
			this.heartbeatTimer = null;
		}
	}

	public void logout(boolean isLogoutInitiated) {
		// Captured before clearLoginState zeroes it, so the logout report carries the account type
		// that was active.
		int accountType = this.accountType;
		this.isLogoutInitiated = isLogoutInitiated;
		clearLoginState();
		saveUserPwd(null);
		saveAutoLogWhenLaunch(false);
		LogUtil.log("dev", "logout");
		BrothersApplication.instance.runWithService(new VipTaskCloser(this));
		BrothersApplication.instance.runWithService(new LogoutAction(this));
		LogUtil.log("dev", "logout report");
		ReportBox reportBox = new ReportBox(null, null);
		reportBox.reportLogout(accountType);
	}

	public String getUserName() {
		String userName = preferences.getString("userName", null);
		LogUtil.log("login", "login getUserName=" + userName);
		return userName;
	}

	public String getUserPwd() {
		String userPwd = preferences.getString("userPwd", null);
		return userPwd;
	}

	public boolean isVip() {
		// Any non-zero account type counts as VIP; 2 is silver and 3 is gold.
		if (this.accountType == 0)
			return false;
		return true;
	}

	public boolean isSilverLevel() {
		if (2 == this.accountType)
			return true;
		return false;
	}

	public boolean isGoldLevel() {
		if (3 == this.accountType)
			return true;
		return false;
	}

	public int getAccountType() {
		return this.accountType;
	}

	public int getLevel() {
		LogUtil.log("login", "login-get-level-" + this.level);
		return this.level;
	}

	public int getCurrentAccount() {
		return this.currentAccount;
	}

	public boolean isPaidMember() {
		LogUtil.log("login", "paid id=" + this.paidId);
		// True only for a paidId not above 200 that is a multiple of 5 but not of 10: 15 and 195
		// give true, while 10, 0 and 205 give false.
		if ((this.paidId > 200) || (this.paidId % 5 != 0)
				|| (this.paidId % 10 == 0)) {
			return false;
		}
		return true;
	}

	public boolean isTrialPeriodActive() {
		// Inclusive range: 301 and 310 are active, while 300 and 311 are not.
		if ((301 > this.diamondState) || (310 < this.diamondState)) {
			return false;
		}
		return true;
	}

	public String getTrialPeriodMessage() {
		return this.trialNote;
	}

	public String getPortraitUrl() {
		return this.portraitUrl;
	}

	public String getPortraitPath() {
		LogUtil.log("login", "login-get-portaitPath-" + this.portraitPath);
		return this.portraitPath;
	}

	public String getSecret() {
		return this.secret;
	}

	public String getNickName() {
		return this.nickName;
	}

	public boolean isLoggingIn() {
		LogUtil.log("login", "get mIsLogging=" + this.loggingIn);
		return this.loggingIn;
	}

	public boolean canDiamondTaste() {
		LogUtil.log("diamond",
				"diamond getCanDiamondTaste=" + this.diamondState);
		if (200 == this.diamondState) {
			return true;
		}
		return false;
	}

	public int getTasteDay() {
		int tasteDay = 0;
		// Returns 0 unless diamondState is 200.
		if (canDiamondTaste()) {
			tasteDay = this.tasteDay;
		}
		LogUtil.log("diamond", "getTasteDay=" + tasteDay);
		return tasteDay;
	}

	public boolean isTrialDiamondMember() {
		LogUtil.log("diamond",
				"diamond isTrialDiamondMember=" + this.trialState);
		if (this.trialState == 200) {
			return true;
		}
		return false;
	}

	public String getTrialDiamondMemberEndDay() {
		LogUtil.log("diamond",
				"diamond getTrialDiamondMemberEndDay=" + this.trialEndDay);
		return this.trialEndDay;
	}

	public boolean isTasteFlagSet() {
		return this.tasteFlag;
	}

	public boolean isHighLevel() {
		// Any paidId above 1000 is also never a paid member, because isPaidMember stops at 200.
		if (this.paidId > 1000)
			return true;
		return false;
	}

	public boolean isAutoLogWhenLaunch() {
		// Defaults to false, so loginWithoutGUI does nothing until a successful login saves true;
		// logout and errCode 2 or 3 set it back to false.
		return this.preferences.getBoolean("auto_log_when_launch", false);
	}

	final void saveAutoLogWhenLaunch(boolean bAutoLog) {
		this.preferences.edit().putBoolean("auto_log_when_launch", bAutoLog)
				.commit();
	}

	public int getLoginState() {
		return this.loginState;
	}
}
