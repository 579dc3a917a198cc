package com.cyvolio.downloadprovider.model.protocol.recognition;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One application found by the picture recognition: a name, d icon URL, h match kind (1 exact,
 * 2 similar icon, 3 none found so recommended, 4 found on another platform), b download URL and
 * c size in bytes.
 */
public class AppInfo implements Parcelable {
	public String a;
	public String b;
	public long c;
	public String d;
	public int h;

	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		public AppInfo createFromParcel(Parcel in) {
			AppInfo info = new AppInfo();
			info.a = in.readString();
			info.b = in.readString();
			info.c = in.readLong();
			info.d = in.readString();
			info.h = in.readInt();
			return info;
		}

		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(a);
		out.writeString(b);
		out.writeLong(c);
		out.writeString(d);
		out.writeInt(h);
	}
}
