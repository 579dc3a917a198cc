/*
 * A lazily created singleton that starts and stops an AssistScanner, passing it the listener set
 * beforehand, and looks up PC TCP ports through that scanner.
 */
package com.cyvolio.downloadprovider.assist.device;

import com.cyvolio.downloadprovider.assist.AssistManager;
import com.cyvolio.downloadprovider.assist.scan.AssistScanner;

public class DeviceManager {
	
	private static Object lock = new Object();
	private static DeviceManager instance = null;
	
	private final String TAG = getClass().getSimpleName();
	private AssistScanner scanner;
	private DeviceListener listener;
	
	private DeviceManager() {
	}

	public static DeviceManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DeviceManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The scanner gets the listener only when start runs, so set it before calling start.
	 */
	public void setListener(DeviceListener listener) {
		this.listener = listener;
	}

	public void start() {
		AssistManager.logInfo(TAG, "initialize");
		// Each call builds a new scanner and replaces the field.
		scanner = new AssistScanner(listener);
		scanner.start();
	}

	/**
	 * The assist TCP port of a PC, as announced to the scanner.
	 */
	public int getTcpPort(String peerId) {
		// Before start it falls back to the scanner's default port.
		return scanner != null ? scanner.getTcpPort(peerId) : AssistScanner.DEFAULT_TCP_PORT;
	}

	public void stop() {
		if (scanner != null) {
			scanner.stop();
		}
	}
}
