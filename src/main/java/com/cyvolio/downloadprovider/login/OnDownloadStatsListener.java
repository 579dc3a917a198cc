package com.cyvolio.downloadprovider.login;

/**
 * Callback taking an int and three long values: readBytes, nick and taskid.
 */
public interface OnDownloadStatsListener {
    void onDownloadStatsChanged(int i, long readBytes, long nick, long taskid);
}
