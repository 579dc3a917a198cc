/*
 * Stores acceleration, install, protect and pairing settings in SharedPreferences, mostly in the
 * "settingstate" file, and notifies one registered SettingStateListener when the main switch, PC
 * acceleration or high-speed channel is set. Every setter writes with commit. Turning on P2P, PC
 * acceleration or the high-speed channel also turns on the main switch if it is off.
 * isP2PModeEnabled, getAutoPcAccelerate and getAutoHighSpeedChannel combine a stored flag with the
 * main switch, while the get...Flag methods return the raw stored value. Pairing state lives in a
 * separate "pc_access_tigger" file.
 */
package com.cyvolio.downloadprovider.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.util.LogUtil;

public class SettingStateController {

	private static SettingStateController instance = null;
	private SettingStateListener listener = null;
	private SettingStateController(){
		
	}
	
	/**
	 * Creates the single instance on first call; the lock is the interned string literal, so any
	 * other code locking the same literal shares it.
	 */
	public static SettingStateController getInstance(){
		synchronized ("SettingStateController") {
			if(instance == null){
				instance = new SettingStateController();
			}
		}
		return instance;
	}
	

	public void setAccelerateTaskType(int acclerateTaskType,Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("acclerateTaskType", acclerateTaskType);
		editor.commit();
	}
	
	/**
	 * Returns 2 when the value has never been set.
	 */
	public int getAccelerateTaskType(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getInt("acclerateTaskType", 2);
	}
	
	/**
	 * Replays the stored PC acceleration and high-speed channel flags to the listener, but only
	 * flags that are true; a false flag causes no call. The raw flags are used, so the main switch
	 * is not consulted, and without a listener the method only logs.
	 */
	public void performAccelerateListeners(Context context){
		if(this.listener == null){
			LogUtil.log(SettingStateController.class.getSimpleName(), "(performAccelerateListeners) called");
			return;
		}
		boolean act = getPcAccelerateFlag(context);
		if(act){
			LogUtil.log(SettingStateController.class.getSimpleName(), "(performAccelerateListeners)onStatePcAccelerateChanged called");
			this.listener.onPcAccelerateChanged(act);
		}
		act = getHighSpeedChannelFlag(context);
		if(act){
			LogUtil.log(SettingStateController.class.getSimpleName(), "(performAccelerateListeners)onStateHighSpeedChannelChanged called");
			this.listener.onHighSpeedChannelChanged(act);
		}
	}
	
	/**
	 * The instance check always passes for an object obtained from getInstance, so this replaces
	 * the single held listener; passing null removes it.
	 */
	public void setListener(SettingStateListener listener){
		if(instance != null){
			this.listener = listener;
		}
	}
	

	
	public boolean getPcAccelerateFlag(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean config = sharedPreferences.getBoolean("pc_acclerate", false);
		LogUtil.log(SettingStateController.class.getSimpleName(), "(getAutoPcAccelerate)pcAccelerate = "+config);
		return config;
	}
	
	public boolean getHighSpeedChannelFlag(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean act = sharedPreferences.getBoolean("high_speed_channel", false);
		LogUtil.log(SettingStateController.class.getSimpleName(), "(getAutoHighSpeedChannel) hiwayConfig = "+act);
		return act;
	}
	
	/**
	 * Raw stored flag, true by default. isP2PModeEnabled also requires the main switch.
	 */
	public boolean getP2PAccelerateFlag(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean act = sharedPreferences.getBoolean("p2p_acclerate", true);
		LogUtil.log(SettingStateController.class.getSimpleName(), "(getAutoP2PAccelerate)p2pAccelerate = "+act);
		return act;
	}
	
	
	
	
	
	
	//设置主开关状态
	public void setAutoAccelerateMainSwitch(boolean enabled, Context context) {
		// The listener is notified after the commit on every call, even when the stored value did
		// not change.
		LogUtil.log("SettingStateController","(setAutoAccelerateMainSwitch) called, act = "+enabled);
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("acclerate_enable_state", enabled);
		editor.commit();
		if (this.listener != null) {
			LogUtil.log("SettingStateController","(setAutoAccelerateMainSwitch)onStateAccelerateChanged called, act = "+enabled);
			this.listener.onAccelerateStateChanged(enabled);
		}
		
	}

	/**
	 * Off by default when never written.
	 */
	public boolean getAutoAccelerateMainSwitch(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean mainSwitch = sharedPreferences.getBoolean("acclerate_enable_state", false);
		LogUtil.log(SettingStateController.class.getSimpleName(), "(getAutoAccelerateMainSwitch)mainSwitch = "+mainSwitch);
		return mainSwitch;
	}
	
	/**
	 * The P2P flag defaults to on but the main switch defaults to off, so with nothing stored this
	 * returns false until the main switch is enabled.
	 */
	public boolean isP2PModeEnabled(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean p2pAccelerate = sharedPreferences.getBoolean("p2p_acclerate", true);
		boolean mainSwitch = getAutoAccelerateMainSwitch(context);
		LogUtil.log(SettingStateController.class.getSimpleName(), "(getAutoP2PAccelerate)mainSwitch = "+mainSwitch+"; p2pAccelerate = "+p2pAccelerate);
		return mainSwitch && p2pAccelerate;
	}
	
	/**
	 * No listener callback is made for the P2P flag itself; enabling it with the main switch off
	 * notifies only through setAutoAccelerateMainSwitch, and disabling it leaves the main switch
	 * as it is.
	 */
	public void setAutoP2PAccelerate(boolean acclerate, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("p2p_acclerate", acclerate);
		editor.commit();
		if (acclerate && !getAutoAccelerateMainSwitch(context)) {//开启P2P加速，自动开启火线加速主开关
			LogUtil.log(SettingStateController.class.getSimpleName(), "(setAutoP2PAccelerate)getAutoAccelerateMainSwitch called");
			setAutoAccelerateMainSwitch(true, context);
		}
	}

	public void setInstalled( boolean inst, Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("install", inst);
		editor.commit();
	}
	
	/**
	 * Defaults to true when never written.
	 */
	public boolean isInstalled(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean install = sharedPreferences.getBoolean("install", true);
		return install;
	}

	public void setProtect(boolean protect, Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("protect", protect);
		editor.commit();
	}
	
	/**
	 * Defaults to true when never written.
	 */
	public boolean isProtect(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean protect = sharedPreferences.getBoolean("protect", true);
		return protect;
	}
	
	//设置pc加速状态
	public void setAutoPcAccelerate(boolean acclerate, Context context) {
		// The listener hears the new PC flag before the main switch may be turned on, so enabling
		// it with the switch off gives onPcAccelerateChanged(true) followed by
		// onAccelerateStateChanged(true).
		LogUtil.log("SettingStateController","(setAutoPcAccelerate) called, act = "+acclerate);
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("pc_acclerate", acclerate);
		editor.commit();
		if (this.listener != null) {
			LogUtil.log("SettingStateController","(setAutoPcAccelerate)onStatePcAccelerateChanged called");
			this.listener.onPcAccelerateChanged(acclerate);
		}
		if (acclerate && !getAutoAccelerateMainSwitch(context)) {
			LogUtil.log("SettingStateController", "(setAutoPcAccelerate)getAutoAccelerateMainSwitch called");
			setAutoAccelerateMainSwitch(true, context);
		}
	}
	
	//得到pc加速状态
	public boolean getAutoPcAccelerate(Context context) {
		// True only when both the main switch and the stored PC flag are on; for example, flag on
		// with switch off gives false.
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean pcAccelerate = sharedPreferences.getBoolean(
				"pc_acclerate", false);
		boolean mainSwitch = getAutoAccelerateMainSwitch(context);
		LogUtil.log(SettingStateController.class.getSimpleName(), "(getAutoPcAccelerate)mainSwitch = "+mainSwitch+"; pcAccelerate = "+pcAccelerate);
		return mainSwitch && pcAccelerate;
	}
	
	/**
	 * Defaults to true when never written.
	 */
	public boolean isPcAccessMobile(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean mobile = sharedPreferences.getBoolean("pc_access_mobile",
				true);
		return mobile;
	}
	
	public void setPcAccessMobile(boolean act, Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("pc_access_mobile", act);
		editor.commit();
	}
	
	/**
	 * Reads the separate pc_access_tigger file written by setPcAccessTrigger; false when never
	 * set.
	 */
	public boolean isPcPaired(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("pc_access_tigger", Activity.MODE_PRIVATE);
		boolean trigger = sharedPreferences
				.getBoolean("pc_access_tigger", false);
		return trigger;
	}
	/**
	 * Defaults to false when the key has never been written.
	 */
	public boolean isNetworkTipHidden(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("network_tip_hidden", false);
	}

	public void setPcAccessTrigger(boolean act, Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("pc_access_tigger",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("pc_access_tigger", act);
		editor.commit();
	}	

	// 高速通道状态 
	public void setAutoHighSpeedChannel(boolean act, Context context) {
		// Same order as the PC setter: the listener hears the channel change first, then the main
		// switch is turned on if enabling found it off.
		LogUtil.log(SettingStateController.class.getSimpleName(), "(setAutoHighSpeedChannel)called");
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("high_speed_channel", act);
		editor.commit();
		if (this.listener != null) {
			LogUtil.log(SettingStateController.class.getSimpleName(), "(setAutoHighSpeedChannel)onStateHighSpeedChannelChanged called");
			this.listener.onHighSpeedChannelChanged(act);
		}
		if (act && !getAutoAccelerateMainSwitch(context)) {
			LogUtil.log(SettingStateController.class.getSimpleName(), "(setAutoHighSpeedChannel)setAutoAccelerateMainSwitch called");
			setAutoAccelerateMainSwitch(true, context);
		}
	}
	/**
	 * True only when the main switch, the stored channel flag and LoginHelper's gold level check
	 * are all true; for example, switch and flag on without gold level gives false.
	 */
	public boolean getAutoHighSpeedChannel(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("settingstate",
				Activity.MODE_PRIVATE);
		boolean highSpeedChannel = sharedPreferences.getBoolean("high_speed_channel",
				false);
		boolean mainSwitch = getAutoAccelerateMainSwitch(context);
		LogUtil.log(SettingStateController.class.getSimpleName(), "(getAutoHighSpeedChannel)mainSwitch = "+mainSwitch+"; hiwayConfig = "+highSpeedChannel
				+";getIsDiamondMember = "+LoginHelper.getInstance().isGoldLevel());
	    return mainSwitch && highSpeedChannel && LoginHelper.getInstance().isGoldLevel();
	}
	
}
