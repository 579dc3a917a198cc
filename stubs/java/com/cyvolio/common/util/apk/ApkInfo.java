// Stand-in for the maker's shared APK library: what an APK file says about itself.
package com.cyvolio.common.util.apk;

import android.graphics.drawable.Drawable;

public class ApkInfo {
    String path;
    String packageName;
    String versionName;
    int versionCode;
    CharSequence label;
    Drawable icon;

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getName() {
        return label == null ? null : label.toString();
    }

    public String getAppName() {
        return getName();
    }

    public Drawable getIcon() {
        return icon;
    }
}
