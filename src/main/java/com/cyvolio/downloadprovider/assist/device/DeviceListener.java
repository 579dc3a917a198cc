/*
 * Receives device updates; DeviceManager hands it to the scanner it starts.
 */
package com.cyvolio.downloadprovider.assist.device;

public interface DeviceListener {
	public void onDeviceUpdated(DeviceInfo deviceInfo);
}
