/*
 * A plain value holder: equals compares all six fields, treating two nulls as equal, and sync
 * copies all six fields from another instance into this one.
 */
package com.cyvolio.downloadprovider.assist;

/**
 * The engine's view of a task that a PC may assist; filled by the native getassittaskinfo.
 */
public class TaskDetailInfo {
	public String mCid;
	public String mGcid;
	/**
	 * -1 until an index is set.
	 */
	public int mFileIndex = -1;
	public String mInfoId;
	public long mFileSize;
	public long mDownloadSize;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TaskDetailInfo)) {
			return false;
		}
		TaskDetailInfo other = (TaskDetailInfo) obj;
		return same(mCid, other.mCid) && same(mGcid, other.mGcid) && mFileIndex == other.mFileIndex
				&& same(mInfoId, other.mInfoId) && mFileSize == other.mFileSize && mDownloadSize == other.mDownloadSize;
	}

	@Override
	public int hashCode() {
		// Only the index and the low 32 bits of the size feed the hash, which equal objects
		// therefore share; e.g. index 2 and size 100 give 162. The hash changes when those fields
		// change, so an instance must not be modified while it is held in a hashed collection.
		return mFileIndex * 31 + (int) mFileSize;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public void sync(TaskDetailInfo other) {
		mCid = other.mCid;
		mGcid = other.mGcid;
		mFileIndex = other.mFileIndex;
		mInfoId = other.mInfoId;
		mFileSize = other.mFileSize;
		mDownloadSize = other.mDownloadSize;
	}

	@Override
	public String toString() {
		return "[cid:" + mCid + " gcid:" + mGcid + " index:" + mFileIndex + " infoId:" + mInfoId + " size:" + mFileSize + " downloaded:" + mDownloadSize + "]";
	}
}
