/*
 * Describes a discovered device: peer id, host, name, ports, status, retry count and connection
 * flag. parseFromMap fills it from a map of labelled fields, and clone uses copyFrom. Two devices
 * are equal only when both have a peer id and the ids match, so devices without one never equal
 * anything.
 */
package com.cyvolio.downloadprovider.assist.device;

import com.cyvolio.downloadprovider.assist.AssistManager;

import java.util.Map;

public class DeviceInfo {
	public boolean connected = false;
	public String host;
	public String peerId;
	public String name;
	public int retryCount = 0;
	public int tcpPort;
	public int dataPort;
	public int status;

	/**
	 * Null or non-numeric input is logged and yields 0 instead of throwing.
	 */
	private static int parseIntSafe(String intString) {
		int num;
		try {
			num = Integer.parseInt(intString);
		} catch (NumberFormatException e) {
			num = 0;
			AssistManager.logInfo("DeviceInfo", "ParseInt异常 strint:"
					+ intString);
		}
		return num;
	}

	public DeviceInfo() {
		// Status stays -1 until parseFromMap or copyFrom sets it.
		this.status = -1;
	}

	/**
	 * dataPort, retryCount and connected keep this object's own values.
	 */
	public void copyFrom(DeviceInfo deviceInfo) {
		this.status = deviceInfo.status;
		this.tcpPort = deviceInfo.tcpPort;
		this.host = new String(deviceInfo.host);
		this.peerId = new String(deviceInfo.peerId);
		this.name = new String(deviceInfo.name);
	}

	public void parseFromMap(Map infoMap) {
		// Keys carry the label with its colon and space; a missing key leaves a null string, or 0
		// for port and status. host is not read from the map.
		this.peerId = (String) infoMap.get("PEERID: ");
		this.name = (String) infoMap.get("NAME: ");
		this.tcpPort = parseIntSafe((String) infoMap.get("TCPPORT: "));
		this.status = parseIntSafe((String) infoMap.get("DESTATUS: "));
	}

	@Override
	protected Object clone() {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.copyFrom(this);
		return deviceInfo;
	}

	@Override
	public boolean equals(Object obj) {
		if ((obj != null) && (obj instanceof DeviceInfo)) {
			DeviceInfo other = (DeviceInfo) obj;
			if (other.peerId != null && peerId != null) {
				return other.peerId.equals(peerId);
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("Name:").append(name).append(" Host:")
				.append(host).append(":").append(tcpPort).append("/")
				.append("dataPort:").append(dataPort).append(" Status:")
				.append(status).append(" Peerid:").append(peerId)
				.append(" mConnected:")
				.append(connected);
		return stringBuffer.toString();
	}
}
