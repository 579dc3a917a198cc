/*
 * A single object serves as device listener, FTP transfer observer and the Runnable that repaints
 * the PC icon. Every callback ignores its arguments and posts this object to the icon view, so the
 * repaint runs on the UI thread whichever thread reported the event. run asks the connection
 * manager for the currently connected device instead of reading the event.
 */
package com.cyvolio.downloadprovider.app;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.pc.DeviceListener;
import com.cyvolio.pc.PcConnectionManager;
import com.cyvolio.pc.PcDevice;

import org.apache.ftpserver.FtpTransferObserver;

/**
 * Keeps the home screen's PC icon in step with the PC link: any device or FTP transfer event
 * redraws it on the UI thread (connected or not).
 */
class PcStateObserver implements DeviceListener, FtpTransferObserver, Runnable {
	final MetroHomeActivity activity;

	PcStateObserver(MetroHomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// A null connected device means disconnected; the state is read again on every run, so
		// bursts of events all settle on the latest state.
		if (PcConnectionManager.getInstance().getConnectedDevice() != null) {
			activity.pcIcon.setBackgroundResource(R.drawable.metro_pc_connected);
		} else {
			activity.pcIcon.setBackgroundResource(R.drawable.metro_pc_disconnected);
		}
	}

	public void onDeviceFound(PcDevice device) {
		activity.pcIcon.post(this);
	}

	public void onDevicesUpdated(PcDevice[] devices) {
		activity.pcIcon.post(this);
	}

	public void onDeviceRemoved(PcDevice device) {
		activity.pcIcon.post(this);
	}

	public void onDeviceStateChanged(PcDevice device, int code) {
		activity.pcIcon.post(this);
	}

	public void onDeviceUpdated(PcDevice device) {
		activity.pcIcon.post(this);
	}

	public void fileTransferDidStart(String path) {
		activity.pcIcon.post(this);
	}

	public void fileTransferDidFinish(String path, long size) {
		activity.pcIcon.post(this);
	}

	public void fileTransferDidCancel(String path, long size) {
		activity.pcIcon.post(this);
	}

	public void fileDidDelete(String path) {
		activity.pcIcon.post(this);
	}
}
