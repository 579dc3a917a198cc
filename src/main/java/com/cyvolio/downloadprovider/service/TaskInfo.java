/*
 * Mutable record of one task, shared by the engine thread, the main thread and the native engine,
 * plus small helpers that keep derived state. Two clocks live here. The run clock goes
 * enterTaskTiming, then exitTaskTiming, then exitPcTiming, and adds the running time to the assist
 * record; the entrust clock adds to the assist total. The sync methods push the current counters
 * into TaskAdditionInfo and AssistTask. The entrust queries read the assist record, so most of
 * them give false or a fallback when mAssistInfo is null.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;

import com.cyvolio.downloadprovider.assist.AssistTask;
import com.cyvolio.downloadprovider.assist.ChannelInfo;
import com.cyvolio.downloadprovider.model.TaskAdditionInfo;

/**
 * One download task as the engine and the screens see it. States are 0 waiting, 1 running,
 * 2 paused, 3 success, 4 failed and 5 deleted. The native engine writes the fields of the
 * scratch instance DownloadEngine.mTaskInfo by name.
 */
public class TaskInfo {
    public int mTaskId;
    public int mTaskState;
    public int mTaskType;
    public int mTaskReportType;
    public int mDownloadSpeed;
    public int mOriginalChannelSpeed;
    public int mAcceleratedChannelSpeed;
    public int mPcChannelSpeed;
    public int mHighSpeedChannelSpeed;
    public int mHighSpeedChannelErrorCode;
    public int mHighSpeedChannelResNum;
    public int mHighSpeedChannelState;
    public int mConnectedResourceCount;
    public int mAllResourceCount;
    public int mPcAssitState;
    public int mPcAssitECode;
    public int mAppInstalledType;
    /**
     * ResumeAllCallback sets this back to 0 after a bulk resume when it holds 40000.
     */
    public long mTaskFailedCode;
    public long mFileSize;
    public long mTempFileSize;
    public long mDownloadedSize;
    public long mStartTime;
    public long mOriginalChannelDownloadedSize;
    public long mAcceleratedChannelDownloadedSize;
    /**
     * Name kept as it stands; getEntrustDown and syncAssistInfo read it as the PC channel's byte
     * count.
     */
    public long mPcChannenDownloadedSize;
    public long mHighSpeedChannelDownloadedSize;
    public long mLastTimeTmpOriginSize;
    public long mLastPcChannelDownloadedSize;
    public long mLastHighSpeedChannelDownloadedSize;
    public String mFileName;
    public String mFilePath;
    public String mUrl;
    public String mRefUrl;
    public String cookie;
    public String cid;
    public String gcid;
    public String mXlTwoDimensionCodeFrom;
    public String mFileSizeString;
    public String mAppName;
    public String mAppVersion;
    public boolean mIsP2PMode;
    public boolean mIsHighSpeedDone;
    public boolean mIsManualStart;
    public boolean mIsOperating;
    public boolean mIsPcAssitTask;
    public boolean mIsPcAssitEnabled;
    public boolean mIsPcAssitInfoGot;
    public boolean mHasSpeed;
    public boolean mHasOrigionalSpeed;
    public boolean mHasP2PResource;
    public boolean mNeedAutoAccelerate;
    public boolean mHighSpeedChannelUseable;
    public Handler mListener;
    public TaskAdditionInfo mAdditionInfo;
    /**
     * Null for tasks without assist data. Every helper checks it for null before reading it,
     * except isEnstrustedTaskReconnOverTime, which relies on isEnstrustedTask having checked it.
     */
    public AssistTask mAssistInfo;
    /**
     * Only grows: updateHighestSpeed ignores lower values, and nothing in this class resets it.
     */
    int mHighestSpeed;
    boolean mAutoEnstrusted;
    boolean mEntrustShow;
    /**
     * 0 means the run clock is stopped; enterTaskTiming and exitTaskTiming both test for that
     * value.
     */
    long mTimingStart;
    /**
     * Length of the last finished run, held until exitPcTiming adds it and zeroes it.
     */
    long mTimedSpan;
    long mEntrustTimingStart;

    public TaskInfo() {
    }

    /**
     * Shallow copy: the strings, the handler and the assist and addition objects are shared with
     * the source. The three timing fields are not copied, so the copy starts with both clocks
     * stopped and no span waiting.
     */
    public TaskInfo(TaskInfo other) {
        mTaskId = other.mTaskId;
        mTaskState = other.mTaskState;
        mTaskType = other.mTaskType;
        mTaskReportType = other.mTaskReportType;
        mDownloadSpeed = other.mDownloadSpeed;
        mOriginalChannelSpeed = other.mOriginalChannelSpeed;
        mAcceleratedChannelSpeed = other.mAcceleratedChannelSpeed;
        mPcChannelSpeed = other.mPcChannelSpeed;
        mHighSpeedChannelSpeed = other.mHighSpeedChannelSpeed;
        mHighSpeedChannelErrorCode = other.mHighSpeedChannelErrorCode;
        mHighSpeedChannelResNum = other.mHighSpeedChannelResNum;
        mHighSpeedChannelState = other.mHighSpeedChannelState;
        mConnectedResourceCount = other.mConnectedResourceCount;
        mAllResourceCount = other.mAllResourceCount;
        mPcAssitState = other.mPcAssitState;
        mPcAssitECode = other.mPcAssitECode;
        mAppInstalledType = other.mAppInstalledType;
        mTaskFailedCode = other.mTaskFailedCode;
        mFileSize = other.mFileSize;
        mTempFileSize = other.mTempFileSize;
        mDownloadedSize = other.mDownloadedSize;
        mStartTime = other.mStartTime;
        mOriginalChannelDownloadedSize = other.mOriginalChannelDownloadedSize;
        mAcceleratedChannelDownloadedSize = other.mAcceleratedChannelDownloadedSize;
        mPcChannenDownloadedSize = other.mPcChannenDownloadedSize;
        mHighSpeedChannelDownloadedSize = other.mHighSpeedChannelDownloadedSize;
        mLastTimeTmpOriginSize = other.mLastTimeTmpOriginSize;
        mLastPcChannelDownloadedSize = other.mLastPcChannelDownloadedSize;
        mLastHighSpeedChannelDownloadedSize = other.mLastHighSpeedChannelDownloadedSize;
        mFileName = other.mFileName;
        mFilePath = other.mFilePath;
        mUrl = other.mUrl;
        mRefUrl = other.mRefUrl;
        cookie = other.cookie;
        cid = other.cid;
        gcid = other.gcid;
        mXlTwoDimensionCodeFrom = other.mXlTwoDimensionCodeFrom;
        mFileSizeString = other.mFileSizeString;
        mAppName = other.mAppName;
        mAppVersion = other.mAppVersion;
        mIsP2PMode = other.mIsP2PMode;
        mIsHighSpeedDone = other.mIsHighSpeedDone;
        mIsManualStart = other.mIsManualStart;
        mIsOperating = other.mIsOperating;
        mIsPcAssitTask = other.mIsPcAssitTask;
        mIsPcAssitEnabled = other.mIsPcAssitEnabled;
        mIsPcAssitInfoGot = other.mIsPcAssitInfoGot;
        mHasSpeed = other.mHasSpeed;
        mHasOrigionalSpeed = other.mHasOrigionalSpeed;
        mHasP2PResource = other.mHasP2PResource;
        mNeedAutoAccelerate = other.mNeedAutoAccelerate;
        mHighSpeedChannelUseable = other.mHighSpeedChannelUseable;
        mListener = other.mListener;
        mAdditionInfo = other.mAdditionInfo;
        mAssistInfo = other.mAssistInfo;
        mHighestSpeed = other.mHighestSpeed;
        mAutoEnstrusted = other.mAutoEnstrusted;
        mEntrustShow = other.mEntrustShow;
    }

    /**
     * Starts the run clock; a clock already running keeps its start.
     */
    public void enterTaskTiming() {
        // Example: a start at 5000 ms followed by another call at 7000 ms keeps 5000, so the span
        // covers both.
        if (mTimingStart == 0L) {
            mTimingStart = System.currentTimeMillis();
        }
    }

    /**
     * Stops the run clock and keeps the span for exitPcTiming.
     */
    public void exitTaskTiming() {
        if (mTimingStart != 0L) {
            // Example: started at 5000 and stopped at 12000 gives a span of 7000; a second call
            // does nothing, because the start is already 0.
            mTimedSpan = System.currentTimeMillis() - mTimingStart;
            mTimingStart = 0L;
        }
    }

    /**
     * Adds the last run span to the assist time of a PC-assisted task.
     */
    public void exitPcTiming() {
        if (mIsPcAssitTask && mAssistInfo != null) {
            mAssistInfo.assistTime += mTimedSpan;
        }
        // The span is cleared even when nothing was added, so it is counted at most once.
        mTimedSpan = 0L;
    }

    public void enterEntrustTiming() {
        // Unlike the run clock, a second call restarts this clock and drops the time since the
        // first call.
        mEntrustTimingStart = System.currentTimeMillis();
    }

    public void exitEntrustTiming() {
        if (mEntrustTimingStart != 0L && mAssistInfo != null) {
            // Without an assist record the elapsed time is discarded, yet the clock is still reset
            // below.
            mAssistInfo.assistTimeTotal += System.currentTimeMillis() - mEntrustTimingStart;
        }
        mEntrustTimingStart = 0L;
    }

    /**
     * Pushes the P2P mode, the original and high-speed sizes and the done flag into the stored
     * addition info.
     */
    public void syncAdditionInfo() {
        if (mAdditionInfo == null) {
            // Created with the current id, mode and origin size; the assignments below repeat them
            // so that an existing record gets the same values.
            mAdditionInfo = new TaskAdditionInfo(mTaskId, mIsP2PMode ? 1 : 0, mOriginalChannelDownloadedSize);
        }
        mAdditionInfo.p2pMode = mIsP2PMode ? 1 : 0;
        mAdditionInfo.originDownloadedSize = mOriginalChannelDownloadedSize;
        mAdditionInfo.setHighSpeed(mHighSpeedChannelDownloadedSize, mIsHighSpeedDone);
    }

    /**
     * Pushes the PC bytes and the enabled flag into the assist record.
     */
    public void syncAssistInfo() {
        // Without an assist record nothing is pushed, and the PC bytes are kept only on this
        // object.
        if (mAssistInfo != null) {
            mAssistInfo.taskId = mTaskId;
            mAssistInfo.assistedSize = mPcChannenDownloadedSize;
            mAssistInfo.assistEnabled = mIsPcAssitEnabled;
        }
    }

    public void updateHighestSpeed(int speed) {
        if (speed > mHighestSpeed) {
            mHighestSpeed = speed;
        }
    }

    /**
     * A task is entrusted while its PC link is marked connected.
     */
    public boolean isEnstrustedTask() {
        return mAssistInfo != null && mAssistInfo.isConnected();
    }

    public void setToEntrustedTaskOrNot(boolean entrusted) {
        if (mAssistInfo != null) {
            mAssistInfo.setConnected(entrusted);
            // The flag and the connect time change together; with no assist record the call does
            // nothing and the task stays not entrusted.
            mAssistInfo.updateConnectTime(entrusted);
        }
    }

    /**
     * Entrusted, but the PC is not assisting right now and has not finished.
     */
    public boolean isEnstrustedTaskReconning() {
        // Example: entrusted, state 0 and not finished gives true; state 1 gives false whatever
        // the finish flag says.
        return isEnstrustedTask() && mPcAssitState != 1 && !isPcTaskFinished();
    }

    public boolean isEnstrustedTaskReconnOverTime() {
        // Because of the && order, mAssistInfo is dereferenced only after isEnstrustedTask has
        // found it non-null.
        return isEnstrustedTask() && mAssistInfo.isConnectExpired();
    }

    public String getEnstrustedTaskReconnTime() {
        // Gives empty text rather than null when there is no assist record, so callers can display
        // the result directly.
        return mAssistInfo == null ? "" : mAssistInfo.getConnectDurationText();
    }

    public boolean isAutoEnstrusted() {
        return mAutoEnstrusted;
    }

    public void setAutoEnstrusted(boolean auto) {
        mAutoEnstrusted = auto;
    }

    public boolean getEntrustShow() {
        return mEntrustShow;
    }

    public void setEntrustShow(boolean show) {
        mEntrustShow = show;
    }

    /**
     * Bytes the PC has fetched for this task.
     */
    public long getEntrustDown() {
        // Takes the larger of the stored assisted bytes and the live PC counter; for example,
        // stored 800 and live 500 gives 800.
        return mAssistInfo == null ? mPcChannenDownloadedSize : Math.max(mAssistInfo.assistedSize, mPcChannenDownloadedSize);
    }

    public long getPcAssistPcSpeed() {
        return mPcChannelSpeed;
    }

    public boolean isPcTaskFinished() {
        return mAssistInfo != null && mAssistInfo.isAssistFinished();
    }

    /**
     * A running P2P task that has no resource connected and no speed yet.
     */
    public boolean isQueryResources() {
        // All four must hold: running, P2P, no connected resources and no speed. For example, a
        // running P2P task with zero resources but speed 10 gives false.
        return mTaskState == 1 && mIsP2PMode && mConnectedResourceCount == 0 && mDownloadSpeed == 0;
    }

    /**
     * The origin gave no speed while the accelerated channel did: the dead link is bridged.
     */
    public boolean handleDeakLink() {
        // Example: no origin speed seen and accelerated speed 200 gives true; any origin speed
        // gives false.
        return !mHasOrigionalSpeed && mAcceleratedChannelSpeed > 0;
    }

    public boolean isBtTask() {
        return mTaskType == 1;
    }

    public ChannelInfo getPcDeviceInfo() {
        if (mAssistInfo == null) {
            return null;
        }
        // Prefers pcDeviceInfo and falls back to assistChannel; the result is still null when both
        // are null.
        return mAssistInfo.pcDeviceInfo != null ? mAssistInfo.pcDeviceInfo : mAssistInfo.assistChannel;
    }

    public String getPcName() {
        ChannelInfo channel = getPcDeviceInfo();
        return channel == null ? null : channel.name;
    }

    public String getPcSsid() {
        ChannelInfo channel = getPcDeviceInfo();
        return channel == null ? null : channel.ssid;
    }
}
