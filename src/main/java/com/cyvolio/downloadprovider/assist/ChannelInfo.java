/*
 * Identifies a peer by P2P id, IP, name and SSID. After ChannelManager merges channels, ip may
 * hold several addresses joined by "|". toString leaves out the SSID.
 */
package com.cyvolio.downloadprovider.assist;

public class ChannelInfo {
	public String peerId;// P2P中用于标识节点的ID
	public String ip;// 设备IP地址
	public String name;
	public String ssid;

	public ChannelInfo() {
	}

	public ChannelInfo(String peerId, String ip, String name, String ssid) {
		this.peerId = peerId;
		this.ip = ip;
		this.name = name;
		this.ssid = ssid;
	}

	/**
	 * 根据该通道信息构建一个辅助任务
	 */
	public AssistTask createAssistTask() {
		// The one-argument constructor stores this channel as pcDeviceInfo.
		return new AssistTask(this);
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("PcDeviceInfo:[ ").append(name).append(", ")
				.append(ip).append(", ").append(peerId).append("] ");
		return stringBuilder.toString();
	}
}
