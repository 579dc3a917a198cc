/*
 * Plain data record of public fields with no logic and no defaults beyond Java's zeros; origin,
 * PC-assist and VIP-channel values sit beside the overall speed, downloaded bytes and resource
 * counts.
 */
package com.cyvolio.downloadprovider.service;

/**
 * Per-channel counters of one running task, built by the native engine. Byte counts marked "this
 * run" start again at 0 on every resume.
 */
public class TaskDownloadingInfo {
    public long mOriginResDlBytes;
    public int mOriginResSpeed;
    public long mPcAssistResDlBytes;
    public int mPcAssistResSpeed;
    public int mDownloadSpeed;
    public int mConnectedResourceCount;
    public int mAllResourceCount;
    public long mDownloadedDlBytes;
    public int mVipAccelerateChannelErrorCode;
    public int mVipAccelerateChannelSpeed;
    public long mVipAccelerateChannelDownloadedSize;
    public int mVipAccelerateChannelResNum;
    public int mVipAccelerateChannelState;
}
