/*
 * Carries one recognized app between components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same field order: name, downloadUrl, size, iconUrl, matchType.
 */
package com.cyvolio.downloadprovider.model.protocol.recognition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One application found by the picture recognition: its name, icon URL, match kind (1 exact,
 * 2 similar icon, 3 none found so recommended, 4 found on another platform), download URL and
 * size in bytes.
 */
public class AppInfo implements Parcelable {
	public String name;
	public String downloadUrl;
	/**
	 * 0 when the reply leaves the size out.
	 */
	public long size;
	public String iconUrl;
	public int matchType;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
	 * the other mixes up the values.
	 */
	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		public AppInfo createFromParcel(Parcel in) {
			AppInfo info = new AppInfo();
			info.name = in.readString();
			info.downloadUrl = in.readString();
			info.size = in.readLong();
			info.iconUrl = in.readString();
			info.matchType = in.readInt();
			return info;
		}

		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	/**
	 * No file descriptors are written, so this returns 0.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(downloadUrl);
		out.writeLong(size);
		out.writeString(iconUrl);
		out.writeInt(matchType);
	}
}
