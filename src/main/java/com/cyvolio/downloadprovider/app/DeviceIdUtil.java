/*
 * Both methods return LocalDeviceInfo's peer id, so the phone peer id and the device id are always
 * the same value.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.pc.LocalDeviceInfo;

/**
 * The id of this phone that pages and the site import are told: the same peer id PCs see.
 */
class DeviceIdUtil {
	static String getPhonePeerId() {
		return LocalDeviceInfo.getPeerId();
	}

	static String getDeviceId() {
		return LocalDeviceInfo.getPeerId();
	}
}
