// Stand-in for the maker's shared APK library, on PackageManager.getPackageArchiveInfo.
// Install states: 1 not a valid APK, 2 not installed, 3 an older version is installed,
// 4 this version is installed, 5 a newer version is installed.
package com.cyvolio.common.util.apk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class ApkParser {

    public static ApkInfo parse(Context context, String path) {
        if (context == null || path == null || !new File(path).isFile())
            return null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
        if (pi == null)
            return null;
        ApkInfo info = new ApkInfo();
        info.path = path;
        info.packageName = pi.packageName;
        info.versionName = pi.versionName;
        info.versionCode = pi.versionCode;
        ApplicationInfo ai = pi.applicationInfo;
        if (ai != null) {
            ai.sourceDir = path;
            ai.publicSourceDir = path;
            try {
                info.label = pm.getApplicationLabel(ai);
                info.icon = pm.getResourcesForApplication(ai).getDrawable(ai.icon, null);
            } catch (Exception e) {
                // label and icon stay null when the archive's resources cannot be read
            }
        }
        return info;
    }

    public static ApkInfo parseApk(Context context, String path) {
        return parse(context, path);
    }

    public static int getInstallType(Context context, ApkInfo info) {
        if (info == null || info.packageName == null)
            return 1;
        PackageInfo installed;
        try {
            installed = context.getPackageManager().getPackageInfo(info.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 2;
        }
        if (installed.versionCode < info.versionCode)
            return 3;
        if (installed.versionCode == info.versionCode)
            return 4;
        return 5;
    }

    public static int getInstallState(Context context, ApkInfo info) {
        return getInstallType(context, info);
    }

    public static int getState(Context context, ApkInfo info) {
        return getInstallType(context, info);
    }

    public static String getInstalledVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String readPackageInfo(Context context, String packageName) {
        return getInstalledVersion(context, packageName);
    }

    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null)
            return false;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean removeApk(Context context, String path) {
        return path != null && new File(path).delete();
    }
}
