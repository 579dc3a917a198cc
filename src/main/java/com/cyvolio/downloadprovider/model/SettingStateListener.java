/*
 * Callbacks that SettingStateController makes after committing the main switch, PC acceleration
 * and high-speed channel settings.
 */
package com.cyvolio.downloadprovider.model;

public interface SettingStateListener {
	public void onAccelerateStateChanged(boolean state);
	public void onPcAccelerateChanged(boolean state);
	public void onHighSpeedChannelChanged(boolean state);
}
