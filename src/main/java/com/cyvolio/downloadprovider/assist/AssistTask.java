/*
 * Holds the state of one download that a remote helper assists: the helper channel (a PC device or
 * another assist channel), the file details, the end of the byte range handed to the helper,
 * connection timing and speed figures. initAssistOffset sets the range end first, and
 * expandAssistOffset later moves it forward. Both measure from a given position or from the
 * downloaded size in taskDetailInfo. updateConnectTime records when a connected task was first
 * seen, and isConnectExpired and getConnectDurationText read that time back. State 1 means the
 * assist is starting and 3 means it has finished.
 */
package com.cyvolio.downloadprovider.assist;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.BrothersApplication;

import java.util.Random;

public class AssistTask
{
	public boolean connected = false;
	public long assistBytes;
	public TaskDetailInfo backupDetailInfo;
	public ChannelInfo pcDeviceInfo;
	public ChannelInfo assistChannel;
	public boolean finished = false;
	public boolean assisted;
	public long assistTime;
	public long assistTimeTotal;
	public boolean assistEnabled = false;
	public TaskDetailInfo taskDetailInfo;
	public long assistOffset = 0L;
	public int speedLimit = 0;
	public long assistedSize = 0L;
	public int state = 0;
	public String url;
	public int taskId;
	/**
	 * Whole seconds since the epoch, cast to int; 0 means no time is recorded, and every reader
	 * treats it that way.
	 */
	public int connectTimestamp = 0; //设备连接时间戳
	public int speed = 0; // 电脑辅助速度
	public long remoteSpeed = 0L; // 电脑自身下载速度
	
	public AssistTask(ChannelInfo channelInfo) {
		this(channelInfo, true);
	}
	
	/**
	 * Only one of pcDeviceInfo and assistChannel is set here; the other stays null.
	 */
	public AssistTask(ChannelInfo channelInfo,boolean isPcDevice){
		if (isPcDevice)
			pcDeviceInfo = channelInfo;
		else
			assistChannel = channelInfo;
		taskDetailInfo = new TaskDetailInfo();
	}
	public void setState(int state) {
		this.state = state;
		// Entering state 1 also resets the limit to 1048576, the one positive value that
		// getRandomizedSpeedLimit returns unchanged.
		if (state == 1)
			setSpeedLimit(1048576);
	}
	public void setAssistedSize(long assistedSize) {
		this.assistedSize = assistedSize;
	}
	// 辅助区间终点：起点加上剩余部分的一半，最多16MB
	public void initAssistOffset(long beginPos, boolean useDownloadSize) {
		// Example: a 100 MiB file with begin at 10 MiB has 45 MiB as half the rest, which is over
		// the cap, so the end is 26 MiB. With 20 MiB left, the end is begin + 10 MiB.
		long begin = useDownloadSize ? taskDetailInfo.mDownloadSize : beginPos;
		long len = (taskDetailInfo.mFileSize - begin) / 2;
		assistOffset = (len > 16777216L) ? (begin + 16777216L) : (begin + len); 
	}
	/**
	 * @return true成功扩大辅助区间，false不能扩大或暂无法扩大
	 */
	public boolean expandAssistOffset(long beginPos, boolean useDownloadSize) {
		long fileSize = taskDetailInfo.mFileSize;
		long start = useDownloadSize ? taskDetailInfo.mDownloadSize : beginPos;
		long len = fileSize - start;
		
		// Only tried for files over 16 MiB with bytes left past start, and only once the current
		// end is within 8 MiB of start or behind it.
		if (fileSize > 16777216L	&& len > 0 && (assistOffset - start) <= 8388608L) {
			long newOffset = 0;
			// Half the remainder is used, except that the end is start + 30 MiB when half exceeds
			// 32 MiB; e.g. start 0 with 40 MiB left gives 20 MiB.
			if (len / 2 > 33554432L)
				newOffset = start + 31457280L;
			else
				newOffset = start + len / 2;
			// A gain under 8 MiB is refused; e.g. current end 20 MiB and new end 25 MiB returns
			// false and keeps 20 MiB.
			if (newOffset-assistOffset < 8388608L) {
				newOffset = 0;
			}
			if (newOffset > 0) {
				assistOffset = newOffset;
				return true;
			} else
				return false;
		} else
			return false;
	}
	public void setAssistChannel(ChannelInfo assistChannel) {
		// Switching to an assist channel drops the PC device, so the task names one helper.
		pcDeviceInfo = null;
		this.assistChannel = assistChannel;
	}
	public void updateConnectTime(boolean isConnected)
	{
		// If the task is disconnected or the argument is false, the time is cleared. A true
		// argument sets it only when it is unset, so repeated calls keep the first connect time.
		if (isConnected())
		{
			if (isConnected)
			{
				if (0 == connectTimestamp)
					connectTimestamp = (int)(System.currentTimeMillis()/1000);
					
			} else {
				connectTimestamp = 0;
			}
		} else {
			connectTimestamp = 0;
		}	
	}
	public boolean hasConnectTime()
	{
		return isConnected() && (0 != connectTimestamp);
	}
	public void setConnected(boolean connected)
	{
		this.connected = connected;
	}
	public void setSpeedLimit(int speedLimit)
	{
		this.speedLimit = speedLimit;
	}
	public boolean isConnectExpired()
	{
		if (isConnected())
		{
			if (0 != connectTimestamp)
			{
				// Expires after a full day: 86400 elapsed seconds give hour 24.
				int toCurrent = (int)(System.currentTimeMillis()/1000) - connectTimestamp;
				int toCurrentHour = toCurrent / (60*60);
				if (toCurrentHour >= 24)
					return true;
			}
			
		}
		return false;
	}
	
	/**
	 * 获取设备连接时长显示字符串
	 */
	public String getConnectDurationText()
	{
		StringBuilder sb = new StringBuilder();
		if (isConnected())
		{
			if (0 != connectTimestamp)
			{
				int toCurrent = (int)(System.currentTimeMillis()/1000) - connectTimestamp;
				int toCurrentMinute = toCurrent / 60;
				int toCurrentHour = toCurrent / (60*60);
				// Example: 3700 s shows "1小时", 300 s shows "5分钟" and 30 s shows the seconds
				// string. A day or more shows the not-disconnected string. The result is empty
				// when the task is not connected or no time is recorded.
				if (toCurrentHour > 0)
				{
					if (toCurrentHour >= 24)
						sb.append(BrothersApplication.instance.getString(R.string.connect_not_disconnect));
					else
						sb.append(""+toCurrentHour+"小时");
				} else {
					if (toCurrentMinute > 0)
						sb.append(""+toCurrentMinute+"分钟");
					else
						sb.append(BrothersApplication.instance.getString(R.string.connect_status_seconds));
				}
			}
		}
		
		return sb.toString();
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	public boolean isAssistStarting()
	{
		return (state == 1);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean equal = super.equals(obj);
		if (equal == false)
		{
			// Any two AssistTask objects with the same taskId are equal, whatever their channels.
			if (obj instanceof AssistTask)
				equal = (((AssistTask)obj).taskId == this.taskId);
			else if (obj != null)
				equal = (obj.equals(this));
		}
		return equal;
	}
	public boolean isAssistFinished() {
		return (this.state == 3);
	}

	// 大于0且不等于1MB时，乘以随机因子0.9~1.09
	public int getRandomizedSpeedLimit() {
		int stepLimit = speedLimit;
		Random random = new Random();
		// Integer scaling by 0.90 to 1.09; e.g. 500000 with a draw of 5 gives 500000*95/100 =
		// 475000. Zero and negative limits are returned as they are.
		if (stepLimit > 0 && stepLimit != 1048576)
			stepLimit = stepLimit * (90 + random.nextInt(20)) / 100;
		return stepLimit;
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public void setRemoteSpeed(long remoteSpeed) {
		this.remoteSpeed = remoteSpeed;
	}
	/**
	 * Takes the cid, gcid and size the PC reports for the file where it knows them.
	 */
	public void update(TaskDetailInfo detail) {
		// A null detail changes nothing, and empty ids or a non-positive size never overwrite
		// values already known.
		if (detail == null)
			return;
		if (detail.mCid != null && !"".equals(detail.mCid))
			taskDetailInfo.mCid = detail.mCid;
		if (detail.mGcid != null && !"".equals(detail.mGcid))
			taskDetailInfo.mGcid = detail.mGcid;
		if (detail.mFileSize > 0)
			taskDetailInfo.mFileSize = detail.mFileSize;
	}
	// BT子任务带有infoId，按文件的已下载大小计算辅助区间
	public boolean isBtTask() {
		return hasTaskInfoId();
	}
	public boolean hasTaskInfoId() {
		return taskDetailInfo.mInfoId != null && !"".equals(taskDetailInfo.mInfoId);
	}
	@Override
	public String toString()
	{
		StringBuffer sReportBuffer = new StringBuffer();
		sReportBuffer.append(" mTaskId:" + taskId);
		sReportBuffer.append(" mURL:" + url);
		sReportBuffer.append(" mTaskDetailInfo:" + taskDetailInfo);
		sReportBuffer.append(" mPcDeviceInfo:" + pcDeviceInfo);
		
		sReportBuffer.append(" mAssisted:" + assisted);
		sReportBuffer.append(" mAssistBytes:" + assistBytes);
		sReportBuffer.append(" mAssistTime:" + assistTime);
		sReportBuffer.append(" mAssistOffset:" + assistOffset);
		return sReportBuffer.toString();
	}
}
