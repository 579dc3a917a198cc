/*
 * Holds one BT task request as plain package-visible fields, which the sender fills and the engine
 * thread reads.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;

import com.cyvolio.downloadprovider.assist.ChannelInfo;

/**
 * A BT task request, carried by message 108 to the engine thread.
 */
class TaskParams {
    String seedPath;
    String fileName;
    String description;
    int[] selectedIndexes;
    boolean isManualStart;
    Handler listener;
    ChannelInfo channelInfo;
}
