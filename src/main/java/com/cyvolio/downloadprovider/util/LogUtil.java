/*
 * Static helpers for a download app. They map levels, categories and task states to drawables,
 * convert dp and px, and format sizes, speeds and elapsed times. They also read external-storage
 * state, free space and extra volumes listed in vold.fstab, check Wi-Fi and subnets, turn download
 * URLs into display names, and sort file names into categories by extension. Several helpers call
 * others: getFileName uses decodeBase64 and parseHost, getExternalSdcardPath uses getStoragePaths,
 * getAvailableSize and getRootDir, isInSameSubnet uses ipToInt, isOnPcNetwork uses getWifiSsid,
 * and formatSpeed uses formatSize. The only state the methods change is the one-shot free-flow
 * dialog flag and, when the class loads, AppConfig.DEBUG.
 */
package com.cyvolio.downloadprovider.util;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvolio.base.config.AppConfig;
import com.cyvolio.common.util.net.NetworkChecker;
import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.freeflow.FreeFlowDialog;
import com.cyvolio.downloadprovider.service.TaskInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LogUtil {
    
    static {
        // Runs once, when the class is first loaded, and sets the shared AppConfig.DEBUG flag to
        // false. From then on log and d print nothing unless other code sets the flag back to
        // true.
        AppConfig.DEBUG = false;
    }
    
    static List cachedList = null;
    
    static int counter = 0;
    
    private static AlertDialog.Builder dialogBuilder = null;
    
    private static String dialogMessage = null;
    
    //免流量对话框是否已经显示过
    private static boolean freeFlowDialogShown = false;
    
    /**
     * 获取level对应的图标
     * @param level
     * @return
     */
    public static int getLevelIcon(int level) {
        int resId = -1;
        int[] levelIcons = new int[]{
                R.drawable.rank_lvl_1,
                R.drawable.rank_lvl_2,
                R.drawable.rank_lvl_3,
                R.drawable.rank_lvl_4,
                R.drawable.rank_lvl_5,
                R.drawable.rank_lvl_6,
                R.drawable.rank_lvl_7,
                R.drawable.rank_lvl_8,
        };
        // Levels are 1-based here. Level 1 maps to the first icon and level 8 to the last. Zero,
        // negative values and anything above 8 keep resId at -1, which is not a drawable id.
        if (level >= 1 && level <= levelIcons.length) {
            resId = levelIcons[level - 1];
        }
        return resId;
    }

    /**
     * 获取type对应的图标
     * @param type
     * @return
     */
    public static int getTypeIcon(int type) {
        int resId = -1;
        int[] typeIcons = new int[]{
                R.drawable.rank_cat_all,
                R.drawable.rank_cat_movie,
                R.drawable.rank_cat_tv,
                R.drawable.rank_cat_cartoon,
                R.drawable.rank_cat_variety,
                R.drawable.rank_cat_music,
                R.drawable.rank_cat_documentary,
                R.drawable.rank_cat_other,
        };
        // Unlike getLevelIcon, types are 0-based. Type 0 is the first icon and 7 the last, and any
        // other value leaves -1.
        if (type >= 0 && type < typeIcons.length) {
            resId = typeIcons[type];
        }
        return resId;
    }
    
    /**
     * 获取任务状态对应的图标
     * @param state 任务状态，0-6
     * @return
     */
    public static int getStateIcon(int state) {
        int resId = -1;
        int[] stateIcons = new int[]{
                R.drawable.task_state_icon_0,
                R.drawable.task_state_icon_1,
                R.drawable.task_state_icon_2,
                R.drawable.task_state_icon_3,
                R.drawable.task_state_icon_4,
                R.drawable.task_state_icon_5,
                R.drawable.task_state_icon_6,
        };
        // Only states 0 to 6 have an icon. Any other state returns -1.
        if (state >= 0 && state < stateIcons.length) {
            resId = stateIcons[state];
        }
        return resId;
    }
     
    public static int dipToPx(Context context, float dp){
        // The 0.5 is added before the int cast so positive values round to the nearest pixel. At
        // density 1.5, 10 dp gives 15.0 + 0.5 = 15.5, which casts to 15, and 11 dp gives 16.5 +
        // 0.5 = 17.0, which casts to 17.
        return (int)(0.5F + dp * context.getResources().getDisplayMetrics().density);
    }
    
    public static int pxToDp(Context context, float px){
        // Inverse of dipToPx, with the same add-0.5-then-truncate rounding. At density 2.0, 15 px
        // gives 7.5 + 0.5 = 8.
        return (int)(0.5F + px / context.getResources().getDisplayMetrics().density);
    }
    
    public static int ipToInt(String ipaddr) {
        if (ipaddr == null)
            return 0;
        // Accepts exactly four dotted octets with no leading zeros. The first octet must be 1 to
        // 255 and the others 0 to 255. A mismatch or a null input returns 0, which isInSameSubnet
        // treats as invalid.
        String rexp = "^([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}$";
        if (ipaddr.matches(rexp) == false)
            return 0;
        String[] addrArray = ipaddr.split("\\.");
        int[] ipInt = new int[] { Integer.parseInt(addrArray[0]),
                Integer.parseInt(addrArray[1]), Integer.parseInt(addrArray[2]),
                Integer.parseInt(addrArray[3]) };
        return ipInt[0] | (ipInt[1] << 8) | (ipInt[2] << 16) | (ipInt[3] << 24);
    }
    
    public static String getTimestamp() {
        // Each call builds its own SimpleDateFormat because that class is not thread-safe. The
        // time part uses hyphens, so the result contains no colons.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH-mm-ss");
        return formatter.format(new Date());
    }
    
    public static boolean isSdCardMissing() {
        String storageState = Environment.getExternalStorageState();
        // True only for MEDIA_REMOVED. Unmounted, shared or checking states return false, so a
        // false result does not mean the card is usable.
        if (Environment.MEDIA_REMOVED.equalsIgnoreCase(storageState)) {
            return true;
        }
        return false;
    }
    public static boolean isSdCardAvailable() {
        String storageState = Environment.getExternalStorageState();
        // Only a read-write mount counts. A read-only mount returns false here and true from
        // isSdCardReadOnly.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(storageState)) {
            return true;
        }
        return false;
    }
    
    public static boolean isExternalStorageShared() {
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_SHARED.equalsIgnoreCase(storageState)) {
            return true;
        }
        return false;
    }
    public static int getThreshold(int level) {
        // Gives the value at which getLevelForValue first returns level + 1. getThreshold(0) =
        // 50*1*4 = 200 and getThreshold(1) = 50*2*5 = 500, which match the loop's thresholds for
        // level + 1.
        return 50 * (level + 1) * (level + 4);
    }
    public static int getLevelForValue(int value) {
        int level = 0;
        while (true) {
            // The loop advances past every threshold 50*L*(L+3) that the value reaches. Those
            // thresholds are 0, 200, 500, 900 and so on.
            int threshold = 50 * level * (level + 3);
            if (value >= threshold) {
                level++;
            } else {
                // Traced with value 600: thresholds 0, 200 and 500 are reached, so level becomes
                // 3, then 900 stops the loop and 2 is returned. Value 300 returns 1. Value 100
                // stops with level 1 and returns 0. A negative value fails at threshold 0 and also
                // returns 0.
                return level > 1 ? level - 1 : 0;
            }
        }
    }
    
    public static String getRootDir() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        String sdCardPath = externalStorageDir.getPath();
        // The trailing slash lets callers append a file name directly. getExternalSdcardPath
        // compares this path against vold entries through isSamePath, which ignores the slash.
        if ((sdCardPath != null) && !sdCardPath.endsWith("/")) {
            sdCardPath += "/";
        }
        return sdCardPath;
    }
    
    public static String[] formatSpeed(long size, int decimals){
        String [] array = new String[2];
        // Always formats with zero decimals, so the value is an integer followed by a one-letter
        // unit, for example "1K" or "999B".
        String formatedSize = formatSize(size, 0);
        // The unit is the last character of formatSize's output. The number part contains no
        // letters, so lastIndexOf finds that same final character.
        String tail = formatedSize.substring(formatedSize.length() - 1);
        array[0] = formatedSize.substring(0, formatedSize.lastIndexOf(tail));
        // Bytes become "B/s" while the other units gain a B. So 1500 gives {"1", "KB/s"} and 999
        // gives {"999", "B/s"}.
        if(tail.equals("B")){
            array[1] =  tail + "/s";
        }else{
            array[1] = tail + "B/s";
        }
        return array;
    }

    public static String formatFileSize(long bytes){
        String finalResult = String.valueOf(bytes) + "B"; 
        // Each threshold is 1000 times the smaller unit, but the division uses 1024. So 1000 bytes
        // shows as 1000/1024 = 0.976, truncated to "0.9KB", and 1,100,000 bytes shows as 1.049,
        // truncated to "1.0MB".
        if( (bytes / (double)(1000 * 1024 * 1024)) >= 1){
        	double result = bytes / (double)(1024 * 1024 * 1024);
        	BigDecimal b = new BigDecimal(result);
        	// ROUND_DOWN truncates instead of rounding. GB keeps two decimals, while MB and KB
        	// keep one. Anything under 1000 bytes keeps the plain "nB" set first.
        	result = b.setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
        	finalResult = Double.toString(result) + "GB";
        }
        else if( (bytes / (double)(1000 * 1024)) >= 1){
        	double result = bytes / (double)(1024 * 1024);
        	BigDecimal b = new BigDecimal(result);
            result = b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            finalResult = Double.toString(result) + "MB";
        }
        else if( ((double)bytes / (double)1000) >= 1){
        	double result = (double) bytes/(double)1024;
        	BigDecimal b = new BigDecimal(result);
            result = b.setScale(1, BigDecimal.ROUND_DOWN).doubleValue();
            finalResult = Double.toString(result) + "KB";
        }
        return finalResult;
    }
    
    public static String formatSize(long size, int decimals){
        double originalSize = size;
        int level = 0;
        // Counts how many times the size can be divided by 1000. This picks the unit; the divisor
        // below is a power of 1024. So 1500 gives level 1 and is shown as 1500/1024 kilobytes.
        while(size / 1000 > 0){
            size = size / 1000;
            level++;
        }
        
        String unit;
        int dividend;
        // Levels 3 and 4 both use G, so terabyte-range sizes are still expressed in gigabytes.
        // Level 5 and above, which means 10^15 bytes or more, falls back to unit M with divisor 1,
        // which yields the raw byte count.
        switch (level) {
        case 0:
            unit = "B";
            dividend = 1;
            break;
        case 1:
            unit = "K";
            dividend = 1024 ;
            break;
        case 2:
            unit = "M";
            dividend = 1024 * 1024;
            break;
        case 3: 
            unit = "G";
            dividend = 1024 * 1024 * 1024;
            break;
        case 4: 
            unit = "G";
            dividend = 1024 * 1024 * 1024;
            break;
        default:
            unit = "M";
            dividend = 1;
            break;
        }
 
        BigDecimal val1 = new BigDecimal(originalSize);
        BigDecimal val2 = new BigDecimal(dividend);   
        // BigDecimal division with HALF_UP at the requested scale. For 1500 with decimals 2 this
        // gives 1.46, and with decimals 0 it gives 1.
        double result = val1.divide(val2, decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
        String res = Double.toString(result);
        // With zero decimals, Double.toString still produces a ".0" suffix, so everything from the
        // point onward is cut. 999 becomes "999.0", then "999B".
        if(decimals == 0){
            int index = res.indexOf('.');
            if(index == -1){
                return res + unit;
            }
            return res.substring(0, index) + unit;
        }
        String finalResult = res;
        // Bytes never show a fraction. Kilobytes are cut or padded to exactly one digit after the
        // point, so 1.46 becomes "1.4K". M and G keep whatever digits Double.toString produced.
        if(unit.equals("B")){
            finalResult = finalResult.substring(0, finalResult.indexOf('.'));
        }
        if(unit.equals("K")){
            int indexPoint = finalResult.indexOf('.');
            if(indexPoint != -1){
                finalResult = finalResult.substring(0, indexPoint + 2);
            }else{
                finalResult =  finalResult + ".0";
            }
        } 
        
        return finalResult + unit;
    }
  
    
    public static String formatRelativeTime(final String time){
        
        // The input must be "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Text that
        // fails to parse yields an empty string instead of an exception.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        Date d = null;
        try{
            d = format.parse(time); 
        }catch(Exception e){   
            LogUtil.logMessage("Util", "failed parse : " + time);
            return "";
        }
        
        // A time equal to now or in the future gives a difference of zero or less and returns an
        // empty string.
        long diff = System.currentTimeMillis() -d.getTime();
        if(diff <= 0){
            LogUtil.logMessage("Util", "invalid time : " +  diff);
            return "";
        }
        long second = diff / 1000;
        long minute = second / 60;
        long hour = minute / 60;
        long day = hour / 24;
        String result = "";
        LogUtil.logMessage("Util", "day = " + day + "; hour = " + hour + "; minute = " + minute + "; second = " + second);
        
        // Only the largest non-zero unit is used, and 30 days or more collapses to a single month
        // label. A difference of 5,400,000 ms gives 5400 s, 90 min, 1 h and 0 days, so the hour
        // branch returns 1.
        if(day >= 30){
            result = "一个月";
        } else if( day > 0){
            result = day + "天";
        } else if( hour > 0){
            result = hour + "小时";
        } else if( minute > 0){
            result = minute + "分钟";
        } else {
            // Differences under one minute are still reported as one minute.
            result = "1分钟";
        }
        return result;
    }
    
    public static void showActivityDialogOnce(final Activity activity) {
        // The flag lives for the life of the process. It is set only once both checks pass, so a
        // call rejected by shouldShow or NetworkChecker does not stop a later call from showing
        // the dialog.
        if (freeFlowDialogShown) return;
        if (!FreeFlowDialog.shouldShow(activity) || !NetworkChecker.check(activity)) return;
        // The flag is set before show, so a second call made while the dialog is open does not
        // create another one.
        freeFlowDialogShown = true;
        new FreeFlowDialog(activity, false, new PromptCallback()).show();
    }
    
    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", because Log.d does not accept
        // a null message.
        if (AppConfig.DEBUG)
            Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static boolean isStorageAvailable() {
        return isSdCardAvailable();
    }

    public static boolean isSdCardReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    public static String getStoragePath() {
        return getRootDir();
    }

    public static FileCategory getCategory(String filename) {
        return getFileCategory(filename);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkChecker.isNetworkAvailable(context);
    }

    public static int getMemberLevelIcon(int level) {
        // These three wrappers differ only in the second argument passed to AppUtils.getIconRes:
        // 1, 2 or 3.
        return AppUtils.getIconRes(level, 1);
    }

    public static int getVipLevelIcon(int level) {
        return AppUtils.getIconRes(level, 2);
    }

    public static int getDiamondLevelIcon(int level) {
        return AppUtils.getIconRes(level, 3);
    }

    public static void vibrate(Context context) {
        // Vibrates for 50 ms. A device with no vibrator service returns without error.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null)
            vibrator.vibrate(50);
    }

    /**
     * True when a package of that name is installed.
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package. The catch turns
            // that, and any other failure, into false.
            return packageName != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static void logMessage(String tag, String msg) {
    }
    
    /**
     * toggleSoftInput flips the current keyboard state, so if the keyboard is already showing this
     * call hides it instead.
     */
    public static void showSoftInput(Context context)
    {
	   ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

    public static void hideSoftInput(Context context, View view)
    {
	   ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
    
    public static void showToast(Context context, String msg, int duration)
    {
	   ToastUtil.show(context, ToastType.XLTOAST_TYPE_NORMAL, msg);
	}
    
    public static String decodeBase64(String str) {
        if (str == null)
            return null;
        try {
            // Base64.DEFAULT decoding throws IllegalArgumentException on malformed input, which is
            // swallowed and becomes null. The bytes are turned into text with the platform default
            // charset.
            byte[] buf = Base64.decode(str, Base64.DEFAULT);
            if (buf != null)
                return new String(buf);
            else
                return null;
        } catch (Exception e) {

        }
        return null;
    }
    
    public static String getFileName(String url) {
        String result = null;

        if (url == null || "".equals(url))
            return result;
        if (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("ftp://")) {
            return parseHost(url);
        } else if (url.startsWith("thunder://")) {
            String newUrl = url.substring("thunder://".length());
            newUrl = decodeBase64(newUrl);
            if (newUrl == null) {
                return null;
            }
            return parseHost(newUrl);
        }
        return result;
    }

    /**
     * 去掉协议和参数后，若最后一段长度足够则取最后一段，否则取主机名（去掉用户信息和端口）
     */
    public static String parseHost(String url) {
        // lastIndexOf means a URL nested inside another is parsed from its innermost scheme. A
        // string without "://" returns null.
        int schemeEnd = url.lastIndexOf("://");
        if (schemeEnd == -1) {
            return null;
        }
        // The query is cut at the last '?', so a '?' inside the path but before the query is kept.
        int queryStart = url.lastIndexOf('?');
        String result;
        if (queryStart != -1) {
            result = url.substring(schemeEnd + 3, queryStart);
        } else {
            result = url.substring(schemeEnd + 3);
        }
        int lastSlash = result.lastIndexOf('/');
        if (lastSlash != -1 && result.length() - lastSlash >= 3) {
            result = result.substring(lastSlash + 1);
        } else {
            if (lastSlash != -1) {
                result = result.substring(0, lastSlash);
            }
            int firstSlash = result.indexOf('/');
            if (firstSlash != -1) {
                result = result.substring(0, firstSlash);
            }
            int atIndex = result.indexOf('@');
            if (atIndex != -1) {
                result = result.substring(atIndex + 1);
            }
            int portIndex = result.lastIndexOf(':');
            if (portIndex != -1) {
                result = result.substring(0, portIndex);
            }
        }
        // '%' characters are removed without decoding the escapes, so "a%20b" becomes "a20b".
        return result.replace("%", "");
    }
    
    public static Bitmap getBitmapFromFile(String path) {
        // Returns null for a null or missing path without touching BitmapFactory. decodeFile
        // itself returns null when the file cannot be decoded.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
    
    public static String getVersionCode(Context context) {
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Returns the integer versionCode as text. Any failure, such as a missing package or a
            // null context, gives an empty string.
            version = pi.versionCode + "";
            return version;
        } catch (Exception e) {
            logMessage("Util", "getVersion error " + e.getMessage());
            return "";
        }

    }
    
    /**
     * 获取文件扩展名，没有扩展名时返回默认值
     */
    public static String getFileExtension(String fileName, String defaultExtension) {
        if (fileName != null) {
            // Takes the text after the last dot. "a.tar.gz" gives "gz", and a name ending in a dot
            // gives an empty extension instead of the default.
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                defaultExtension = fileName.substring(index + 1, fileName.length());
            }
        }
        return defaultExtension;
    }
    
    public static String getExternalSdcardPath() {

        long BiggestSize = 0, tempSize;
        int BiggestIndex = -1;

        // An empty list, for example when vold.fstab is absent, leaves BiggestIndex at -1 and the
        // method returns null.
        ArrayList<String> storagePaths = getStoragePaths();

        for (int i = 0; i < storagePaths.size(); i++) {
            String storagePath = storagePaths.get(i);
            // The mount that matches the primary storage root is skipped, so only secondary
            // volumes compete.
            if (isSamePath(storagePath, LogUtil.getRootDir())) {
                LogUtil.logMessage("Util", "get internal sdcard, storagePath = "
                       + storagePath);
            } else {
                tempSize = getAvailableSize(storagePath);
                // The comparison is strictly greater than, starting from 0. A volume with no free
                // space is never chosen, and on a tie the earlier path wins.
                if (tempSize > BiggestSize) {

                    LogUtil.logMessage("Util", "get external sdcard, storagePath = "
                            + storagePath);

                    BiggestIndex = i;
                    BiggestSize = tempSize;
                }
            }
        }

        String path = null;
        if (BiggestIndex == -1)
            path = null;
        else {
            path = storagePaths.get(BiggestIndex);
            // The trailing slash matches getRootDir's format.
            if (!path.endsWith("/")) {
                path += "/";
            }
        }

        return path;
    }
    
    public static boolean isSamePath(String path1, String path2) {
        // Both arguments must be non-null. Trailing slashes are normalised and case is ignored, so
        // "/mnt/sdcard" and "/MNT/SDCARD/" count as the same path.
        if (!path1.endsWith("/")) {
            path1 += "/";
        }
        if (!path2.endsWith("/")) {
            path2 += "/";
        }
        return path1.equalsIgnoreCase(path2);
    }

    /**
     * 获取给定路径的可用大小
     * 
     * @param path
     * @return 以字节为单位的可用大小
     */
    public static long getAvailableSize(String path) {
        StatFs fs = new StatFs(path);
        // The cast to long before multiplying keeps large volumes from overflowing int. For
        // example, 4096-byte blocks times 1,000,000 blocks is about 4.1e9, which is more than
        // Integer.MAX_VALUE.
        return (long) fs.getBlockSize() * fs.getAvailableBlocks();
    }

    /**
     * 获取给定路径的总大小
     * 
     * @param path
     * @return 以字节为单位的大小
     */
    public static long getTotalSize(String path) {
        StatFs fs = new StatFs(path);
        return (long) fs.getBlockSize() * fs.getBlockCount();
    }

    public static String getCurrentProcessName(Context context) {
        // Finds this process by matching its pid in the running-process list. Null is returned
        // when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    
    //获取扩展卡的可用大小
    public static long getExternalFreeSize(){
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        String storageState = Environment.getExternalStorageState();
        
        long freeSize = 0;
        StatFs stat = new StatFs(storagePath);
        long blockSize = stat.getBlockSize();
        // Uses getFreeBlocks, which counts blocks reserved for root, while getAvailableSize and
        // getAvailableStorageSize use getAvailableBlocks. This figure can therefore be larger for
        // the same volume.
        long availableBlocks = stat.getFreeBlocks();
        freeSize = blockSize * availableBlocks;
        return freeSize;
        
    }
    
    //获取扩展卡的总大小
    public static long getExternalTotalSize(){
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        String storageState = Environment.getExternalStorageState();
        
        long totalSize = 0;
        StatFs stat = new StatFs(storagePath);
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        totalSize = blockSize * blockCount;
        return totalSize;
    }
    
    public static boolean isForeground(final Context context) {
        String packageName = context.getPackageName();
        String topActivityClassName = null;
        ActivityManager activityManager =(ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE ));
        // Only the top task is checked. The app counts as foreground when that task's top activity
        // belongs to this package.
        List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1) ;
        if(runningTaskInfos.size()>0)
        {
            ComponentName topActivity=runningTaskInfos.get(0).topActivity ;
            topActivityClassName=topActivity.getPackageName();
        }
        
        if (topActivityClassName!=null&&topActivityClassName.trim().equals(packageName)) {
            return true;
          }
          return false;
    }
    
    public static boolean destroyLocalActivity(ActivityGroup parent, String id)
    {  
        LocalActivityManager manager = parent.getLocalActivityManager();  
        boolean destroyed = false;
        if (manager != null) 
        {  
            // destroyActivity alone leaves the id registered. The reflection below removes the id
            // from LocalActivityManager's private mActivities map and the matching record from
            // mActivityArray.
            manager.destroyActivity(id, false);
             //开始移除activity 
            Field mActivities;  
            try {  
                // This depends on the private field names "mActivities", "mActivityArray" and
                // "id". If any is absent, the exception is caught and printed, and whatever
                // entries were already removed stay removed.
                mActivities = LocalActivityManager.class  
                        .getDeclaredField("mActivities");  
                Field mActivityArray;  
               
                if (mActivities != null) {
                    mActivities.setAccessible(true);
                    Map<String, Object> mActivitiesMap = (Map<String, Object>)mActivities.get(manager);
                    if(mActivitiesMap != null){
                    	mActivitiesMap.remove(id);
                    }
                    
                    mActivityArray = LocalActivityManager.class.getDeclaredField("mActivityArray");
                    if(mActivityArray != null){
                    	mActivityArray.setAccessible(true);  
                        ArrayList<Object> mActivityArrayList = (ArrayList<Object>)mActivityArray.get(manager);
                        if(mActivityArrayList != null){
                        	for (Object mActivityRecord : mActivityArrayList) {  
                        		
                        		Field mId = mActivityRecord.getClass().getDeclaredField("id");
                        		if(mId != null){
                        			mId.setAccessible(true);
                        			
                        			if(id.equals((String)mId.get(mActivityRecord))){
                        				// The loop stops right after the removal. Continuing to
                        				// iterate the list after changing it would throw
                        				// ConcurrentModificationException.
                        				mActivityArrayList.remove(mActivityRecord);
                        				break;
                        			}
                        		}  
                        	}
                        }
                    }
                } 
               
            } catch (Exception e) {
				e.printStackTrace();
			}   
            // Returns true whenever a manager exists, even if the reflective cleanup failed.
            destroyed = true;
        }  
        return destroyed;
    } 
    
    public static String getWifiSsid(Context context){
        WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
       
        if(wifimanager.getConnectionInfo() != null){
            // The returned SSID may be wrapped in double quotes. isOnPcNetwork accepts both the
            // quoted and the unquoted form.
            String ssid = wifimanager.getConnectionInfo().getSSID();
            return ssid;
        }
        
        return null;
    }

    public static boolean canUsePcAssist(Context context) {  
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
        // True only when the active network is Wi-Fi. No connection, or a mobile connection,
        // returns false.
        if (activeNetInfo != null  
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
            return true;  
        }  
          
        return false;  
    }  
    
    //判断是否在同一个子网
    public static boolean isInSameSubnet(Context context, String pcInnerIp){
        WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if(wifimanager != null){
            DhcpInfo dhcpInfo = wifimanager.getDhcpInfo();
            
            if(dhcpInfo != null){
                int androidIntIp = dhcpInfo.ipAddress;
                int androidMask = dhcpInfo.netmask;
                
                int androidSubnet = androidIntIp & androidMask;
                int pcIntIp = LogUtil.ipToInt(pcInnerIp);
                // An address that ipToInt rejects comes back as 0 and yields false.
                if(pcIntIp == 0) 
                    return false;
                
                int pcSubnet = pcIntIp & androidMask;
                
                if(pcSubnet == androidSubnet)
                    return true;
            }
        } 
        return false;
        
    }
    
    public static boolean isOnPcNetwork(Context context, TaskInfo info){
        boolean result = true;
        String pcSsid = info == null ? null : info.getPcSsid();
        // A null info always has no PC SSID, so it returns true. A null context returns false only
        // when the task carries a non-empty SSID.
        if(context == null ||  info == null){
            if(pcSsid == null ||  pcSsid.equals("")){
                return true;
            }
            return false;
        }
        if (pcSsid != null && !pcSsid.equals("")) {
            
            // An empty or missing PC SSID counts as a match. Otherwise the current SSID is
            // compared first as is and then with the PC SSID wrapped in double quotes.
            result = pcSsid.equals(getWifiSsid(context));
            if(!result){
                String pcSsidWithDuoHao = "\"" + pcSsid + "\"";
                result = pcSsidWithDuoHao.equals(getWifiSsid(context));
            }
        }
        return result;
    }
    
    public static long getAvailableStorageSize(){
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) fs.getBlockSize() * fs.getAvailableBlocks();
    }
    
    public static long stringToLong(String arg){
        long result = 0;
        try{
            // A null or non-numeric string is caught and returns 0, so callers cannot tell it
            // apart from "0".
            result = Long.valueOf(arg);
        }catch(Exception e){
            LogUtil.logMessage("stringToLong", "get invalid params, string = " + arg);
        }
        return result;
    }
    
    public static int stringToInt(String arg){
        int result = 0;
        try{
            // Same rule as stringToLong: null, non-numeric or out-of-range text returns 0.
            result = Integer.valueOf(arg);
        }catch(Exception e){
            LogUtil.logMessage("stringToInt", "get invalid params, string = " + arg);
        }
        return result;
    }
    
    public static String getReportUrl(String url){
        String urlPpreffix = null; 
        int begin = url.indexOf("://");
        int end = -1;
        if(begin <= 0){
            end = url.indexOf("/", 1);
        } else {
            end = url.indexOf("/", begin + 3);
        }
        
        if(end > 0){
            urlPpreffix = url.substring(0, end);
        }else {
            // Without any later slash the whole URL is returned unchanged.
            urlPpreffix = url;
        }
        return urlPpreffix;
    }
    
    public static ArrayList<String> getStoragePaths() {
        // The file is etc/vold.fstab under the system root directory. If it is missing, the method
        // returns an empty list instead of failing.
        File config = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
        final ArrayList<String> storagePaths = new ArrayList<String>();

        if (!config.exists()) {
            LogUtil.logMessage("Util", "/etc/vold.fstab not exist");
            return storagePaths;
        }
        
        ArrayList<String> vold = new ArrayList<String>();
        try {
            vold.clear();
            BufferedReader storageReader = new BufferedReader(new FileReader(config));
            String line = null;
            while ((line=storageReader.readLine()) != null) {
                // Only lines beginning with "dev_mount" are kept. Comments and other directives
                // are ignored.
                if (line.startsWith("dev_mount"))
                    vold.add(line);
            }
            storageReader.close ();
            vold.trimToSize();
            
        } catch (IOException e) {
            LogUtil.logMessage("Util", "failed to parse /etc/vold.fstab");
        }
        
        for (String mountCmdLine : vold) {
            if (mountCmdLine == null) {
                continue;
            }
            
            // Fields are split on single spaces, so tabs or repeated spaces shift the indexes. A
            // line needs at least four fields, and the third field is taken as the mount point.
            String[] mountCmdFields = mountCmdLine.split(" "); 
            if ((mountCmdFields != null) && (mountCmdFields.length >= 4)) {
                String storagePath = mountCmdFields[2];
                if(storagePath != null){
                    // Mount points that do not exist on the device are left out, so every returned
                    // path existed when the list was built.
                    if((new File(storagePath)).exists()){
                        
                        storagePaths.add(storagePath);
                        LogUtil.logMessage("Util", "add path : " + storagePath + ", availableSize = "
                                + getAvailableSize(storagePath) + ", totalSize = " + getTotalSize(storagePath));
                        
                    }else{
                        LogUtil.logMessage("Util", "storage not exist : " + storagePath);
                    }
                }
                
            } else {
                LogUtil.logMessage("Util", "command unrecognize, mountCmdLine = "
                        + mountCmdLine);
            }
        }
        
        return storagePaths;
    }

    public static boolean fileExists(String fileName) {
        // The name must be non-null, because File's constructor throws on null.
        File file = new File(fileName);
        if (!file.exists())
            return false;

        return true;
    }
    
    public static FileCategory getFileCategory(String filename){
        FileCategory category = FileCategory.E_OTHER_CATEGORY;
        if(filename == null){
            return category;
        }
		String[] picture = pictureExtensions;
		String[] video = videoExtensions;
		String[] music = musicExtensions;
		String[] ebook = ebookExtensions;
		String[] software = softwareExtensions;
		String[] zip = zipExtensions;
		String[] torrent = torrentExtensions;
		String[] exe = exeExtensions;
		
		// Everything after the last dot, lowercased and trimmed, counts as the extension. With no
		// dot, the whole name is used, so "MP4" on its own is classed as video.
		String extension = filename.substring(filename.lastIndexOf(".") + 1, filename.length()).toLowerCase().trim();
		
		// The lists are checked in order: video, music, ebook, software, zip, picture, torrent,
		// then exe. No extension appears in two lists, so the order changes no result today.
		for(int n = 0; n < video.length; n++){
			if(extension.compareTo(video[n]) == 0){
				category = FileCategory.E_VIDEO_CATEGORY;
				return category;
			}
		}

		for(int n = 0; n < music.length; n++){
			if(extension.compareTo(music[n]) == 0){
				category = FileCategory.E_MUSIC_CATEGORY;
				return category;
			}
		}

		for(int n = 0; n < ebook.length; n++){
			if(extension.compareTo(ebook[n]) == 0){
				category = FileCategory.E_BOOK_CATEGORY;
				return category;
			}
		}
		
		for(int n = 0; n < software.length; n++){
			if(extension.compareTo(software[n]) == 0){
				category = FileCategory.E_SOFTWARE_CATEGORY;
				return category;
			}
		}
		
		for(int n = 0; n < zip.length; n++){
			if(extension.compareTo(zip[n]) == 0){
				category = FileCategory.E_ZIP_CATEGORY;
				return category;
			}
		}
		for(int n = 0; n < picture.length; n++){
			if(extension.compareTo(picture[n]) == 0){
				category = FileCategory.E_PICTURE_CATEGORY;
				return category;
			}
		}
		for(int n = 0; n < torrent.length; n++){
			if(extension.compareTo(torrent[n]) == 0){
				category = FileCategory.E_TORRENT_CATEGORY;
				return category;
			}
		}
		for(int n = 0; n < exe.length; n++){
			if(extension.compareTo(exe[n]) == 0){
				category = FileCategory.E_EXE_CATEGORY;
				return category;
			}
		}
		return category;
	}
	
	private static String[] pictureExtensions = new String[]{
		"png", "jpeg", "bmp", "jpg", "icon", "jpe", "gif", "jpeg2000"
	};
	
	private static String[] videoExtensions = new String[]{
		"wmv", "asf", "asx", "rm", "rmvb", "mpg", "mpeg", "mpe", "3gp", "mov", "mp4", "m4v", "avi",
		"dat", "mkv", "flv", "f4v", "vob", "ts", "xv"
	};
	
	private static String[] musicExtensions = new String[]{
		"wav", "midi", "cda", "mp3", "mp3pro", "wma", "sacd", "vqf", "ra", "rmx", "voc",
		"au", "aif", "snd", "aac"
	};
	
	private static String[] ebookExtensions = new String[]{
		"txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "html", "htm"
	};
	
	private static String[] softwareExtensions = new String[]{
		"apk"
	};
	
	
	private static String[] zipExtensions = new String[]{
		"zip", "rar", "7z", "7zip"
	};
	
	private static String[] torrentExtensions = new String[]{
		"torrent"
	};
	
	private static String[] exeExtensions = new String[]{
		"exe"
	};
	
	public static int getFileIconByExtension(String name) {
		// The "a." prefix makes the whole argument the extension. Only ebook, video, music and
		// software categories have an icon; every other category returns 0.
		FileCategory category = getFileCategory("a." + name);

		int resId = 0;
		if (category == FileCategory.E_BOOK_CATEGORY) {
			resId = R.drawable.vod_list_filetype_doc;
		} else if (category == FileCategory.E_VIDEO_CATEGORY) {
			resId = R.drawable.vod_list_filetype_movie;
		} else if (category == FileCategory.E_MUSIC_CATEGORY) {
			resId = R.drawable.vod_list_filetype_music;
		} else if (category == FileCategory.E_SOFTWARE_CATEGORY) {
			resId = R.drawable.vod_list_filetype_apk;
		}

		return resId;
	}
	
	public static String substringBefore(String str, String split){
	    int index = str.indexOf(split);
	    // The index must be greater than 0. A separator at position 0, or one that is absent,
	    // returns the whole string: "a=b" gives "a", while "=b" stays "=b".
	    if(index > 0)
	        return str.substring(0, index);
	    
	    return str;
	}
	

    /**
     * 创建文件夹
     * @param dirPath 待创建的文件夹名称
     * @return 是否创建成功。
     * 
     * 创建文件夹之前，先判断该文件夹是否存在，如果存在，直接返回false
     */
    public static boolean ensureDirectory(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        boolean ret = false;
        File file = new File(dirPath);
        // An existing directory returns false, as does a null path or a failed mkdirs, for example
        // when a plain file already has that name. So true means the directories were just
        // created.
        if (file.exists() && file.isDirectory()) {}
        else {
            try {
                ret = file.mkdirs();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String encodePassword(final String s) {
        try {
            char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                    'd', 'e', 'f' };
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            // Hashes the platform-default-charset bytes with MD5. If MD5 is unavailable, the input
            // is returned unchanged.
            byte[] bytes = s.getBytes();
            md.update(bytes, 0, bytes.length);
            byte[] md5Bytes = md.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : md5Bytes) {
                // Each byte becomes two lowercase hex digits, high nibble first. The 0x0f mask
                // discards the sign extension from >>, so byte 0xAB gives 'a' then 'b', and the
                // whole hash is 32 characters.
                sb.append(hexDigits[(b >> 4) & 0x0f]).append(
                        hexDigits[(b >> 0) & 0x0f]);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }
    
    // 获得time的小时和分钟
    public static String[] splitHoursMinutes(long second) {
        long hours = 0;
        long minutes = 0;
        StringBuilder builder = new StringBuilder();
        
        long secondTemp = second;
        // The comparisons are strict. Exactly 3600 seconds gives 0 hours and 60 minutes, and
        // exactly 60 seconds gives 0 minutes plus one from the rounding below.
        if(second > 3600){
            hours = secondTemp / 3600;
            secondTemp = secondTemp  -3600 * hours;
        }
        
        if(secondTemp > 60){
            minutes = secondTemp / 60 ;
            secondTemp = secondTemp - 60 * minutes;
        }
 
        // Leftover seconds above 30 round the minutes up. 3725 gives 1 hour, 2 minutes with 5
        // seconds dropped, so {"1", hours label, "2", minutes label}. 91 gives 2 minutes, and 90
        // gives 1.
        if(secondTemp > 30){
            minutes++;
        }
        String[] strList = new String[4];
        
        strList[0] = hours + "";
        strList[1] = "小时";
        strList[2] = minutes + "";
        strList[3] = "分钟";
        
        return strList;
    } 
    
}
