/*
 * Mutable holder of a task's extra figures; its fields map one to one onto the columns
 * TaskAdditionDao writes.
 */
package com.cyvolio.downloadprovider.model;

/**
 * What the app keeps about a task beside the engine's own record: its P2P mode and the bytes each
 * channel brought, so they survive a restart.
 */
public class TaskAdditionInfo {
	public long taskId;
	public int p2pMode;
	public long originDownloadedSize;
	public long highSpeedDownloadedSize;
	public long highSpeedFlux;
	/**
	 * Package-private, and set from outside only together with the high-speed size through
	 * setHighSpeed.
	 */
	boolean highSpeedDone;

	public TaskAdditionInfo(long taskId, int p2pMode, long originDownloadedSize) {
		this.taskId = taskId;
		this.p2pMode = p2pMode;
		this.originDownloadedSize = originDownloadedSize;
	}

	public void setHighSpeed(long downloaded, boolean done) {
		this.highSpeedDownloadedSize = downloaded;
		this.highSpeedDone = done;
	}

	public boolean isHighSpeedDone() {
		return highSpeedDone;
	}
}
