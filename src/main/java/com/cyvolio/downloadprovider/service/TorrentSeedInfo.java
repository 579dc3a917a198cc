/*
 * Plain holder of one torrent file's name and size, filled in directly by field assignment.
 */
package com.cyvolio.downloadprovider.service;

/**
 * One file of a .torrent, built by the native engine; its index in the returned array is the BT
 * file index passed to createBtTask.
 */
public class TorrentSeedInfo {
    public String mFileName;
    public long mFileSize;
}
