/*
 * Composes share text and opens WeiboShareActivity with it. A template JSON maps each share kind
 * (shareall, sharetask) to an ordered list of fragments. refreshConfigIfStale fetches a newer
 * template into WeiboPrefs at most once a day. shareToWeibo uses the saved template, falling back
 * to CONTENT_TEMPLATE when none is saved or the saved one yields no text, and for task shares
 * shortens the file name so the text fits 140 characters.
 */
package com.cyvolio.downloadprovider.weibo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyvolio.common.util.apk.ApkParser;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.weibo.config.WeiboConfigFetcher;
import com.cyvolio.weibo.WeiboPrefs;
import com.cyvolio.weibo.WeiboShareActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShareControl {
    static String TAG = "WeiboShareControl";

    public static String TEMPLATE_KEY = "template";
    public static String LAST_TS_KEY = "lastts";


    /**
     * Built-in template: each array entry is a one-key object. Text under "static" is used as is;
     * every other key names a map value that fills the entry's %s.
     */
    static String CONTENT_TEMPLATE = "{'shareall':[" +
            "{'head': '%s '}," +
            "{'allhispeed':'我的星云手机下载快到爆：最快达到%s，'}," +
            "{'exceed':'超过了%s的用户，'}," +
            "{'downcounts':'共下载%s个文件，'}," +
            "{'curhispeed': '当前正在下载最高速度%s，'}," +
            "{'static': '你也来试试。 http://share.example'}]," +
            "'sharetask':[{'head': '我正在参加%s #晒一晒，谁下得更快# 活动，'}," +
            "{'filename':'%s，'}," +
            "{'filesize': '%s，'}," +
            "{'taskhispeed':'我的下载速度达到%s，'}," +
            "{'static':'你也来试试吧！有总裁签名蜂鸟、星云白金礼包年卡会员、星云会员大奖哦。 http://share.example'}]" +
            "}";

    public static void refreshConfigIfStale(Context context) {
        // A missing timestamp reads as 0, so the first call always fetches.
        long lastTs = WeiboPrefs.getLong(context, LAST_TS_KEY,0);
        long curTs = System.currentTimeMillis();
        // 86,400,000 ms; the fetch runs only when more than this has passed since the last saved
        // success.
        long DAY_PERIOD_MILLIS = 1000 * 60 * 60 * 24;
        if ((curTs - lastTs) > DAY_PERIOD_MILLIS) {
            ShareConfigCallback callback = new ShareConfigCallback(context, curTs);
            WeiboConfigFetcher.fetchConfig(callback, ApkParser.readPackageInfo(context, context.getPackageName()));
        }
    }

    public static void shareToWeibo(Context context, int shareTo,
            String configKey, String filePath, HashMap map) {
        String templateConfig = WeiboPrefs.getString(context, TEMPLATE_KEY, "");
        if ("".equals(templateConfig)) {
            templateConfig = CONTENT_TEMPLATE;
        }
        String content = buildContent(templateConfig, map, configKey);
        // Null means the saved template was not valid JSON or lacked the requested key, so the
        // built-in template is tried instead.
        if (content == null) {
            content = buildContent(CONTENT_TEMPLATE, map, configKey);
        }
        if("sharetask".equals(configKey)) {
            // Only task shares go through this step, and the map must then hold a String under
            // "filename".
            content = truncateFileName(content, (String) map.get("filename"), 140);
        }

        final Intent intent = new Intent(context, WeiboShareActivity.class);
        intent.putExtra("sharetowhere", shareTo);
        intent.putExtra("file_path", filePath);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    // Shortens the file name inside the content with "...", keeping its extension, so the content fits the limit.
    static String truncateFileName(String content, String fileName, final int MAX_WEIBO_LENGTH) {
        LogUtil.log(TAG, "总长度是:" + content.length());
        // Worked example: content is 150 chars and the limit is 140, so 10 must go. For
        // "holiday_video_final.mp4" (23 chars, suffix ".mp4"), left = 23-4-3-10 = 6 and right =
        // 19, giving "holida....mp4", which is 10 chars shorter.
        if(content.length() > MAX_WEIBO_LENGTH) {
            String ELLIPSIS = "...";

            String suffix = "";
            int left, right;
            int dotPos = fileName.lastIndexOf('.');
            if(-1 != dotPos) {
                suffix = fileName.substring(fileName.lastIndexOf("."), fileName.length());
                LogUtil.log(TAG, "多出来" + (content.length() - MAX_WEIBO_LENGTH) + "个字符");
                // left is clamped at 0, so a name too short to absorb the excess becomes just the
                // ellipsis plus the suffix, and the content can remain over the limit.
                left = Math.max(0, fileName.length() - suffix.length() - ELLIPSIS.length() - (content.length() - MAX_WEIBO_LENGTH));
                right = fileName.length()-suffix.length();
            } else {
                left = Math.max(0, fileName.length() - ELLIPSIS.length() - (content.length() - MAX_WEIBO_LENGTH));
                right = fileName.length();
            }

            String shortName = fileName.substring(0, left) + ELLIPSIS + fileName.substring(right);
            LogUtil.log(TAG, shortName);
            // Every occurrence of the name is replaced, while the length arithmetic counts a
            // single occurrence.
            content = content.replace(fileName, shortName);
            LogUtil.log(TAG, content.length() + "");
        }
        return content;
    }

    public static String buildContent(String template, HashMap map, String shareKey) {
        try {
            StringBuilder sb = new StringBuilder();
            JSONObject root = new JSONObject(template);
            // getJSONArray throws when the key is absent; the catch then logs the error and the
            // method returns null.
            JSONArray node = root.getJSONArray(shareKey);
            for (int i = 0; i < node.length(); i++) {
                JSONObject obj = node.getJSONObject(i);
                Iterator<String> keys = obj.keys();
                // Only the first key of each entry is read.
                if (keys.hasNext()) {
                    String key = keys.next();
                    if ("static".equals(key)) {
                        sb.append(obj.getString(key));
                    } else {
                        String value = (String) map.get(key);
                        // An entry whose key has no map value is left out entirely.
                        if (value != null) {
                            String text = obj.getString(key);
                            // The current-speed fragment is dropped when that speed is exactly
                            // "0B/s".
                            if(!(text.equals("当前正在下载最高速度%s，") && value.equals("0B/s"))) {
                                sb.append(String.format(text, value));
                            }
                        }
                    }
                }
            }
            return sb.toString();
        } catch (JSONException e) {
            Log.d(TAG, " create content error");
        }
        return null;
    }

}
