/*
 * Builds statistics reports as strings of positional fields and hands each one to one of three
 * senders. Most reports mix caller arguments with shared inputs: the peer id from the
 * KankanService held by DownloadServiceHolder, the appname, appchannel and push_id string
 * resources, the logged-in user id from LoginHelper, and the clock, either as seconds (millis /
 * 1000) or as raw milliseconds. Full-URL reports go through this ProtocolBox's request queue, each
 * with its own callback object built on this box. Query-only reports go to
 * DownloadServiceHolder.send. The two push-resource reports each start their own
 * PushedResourceReportThread. The class keeps no fields, so no call depends on an earlier one.
 */
package com.cyvolio.downloadprovider.model.protocol.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.app.BrothersApplication;
import com.cyvolio.downloadprovider.service.DownloadServiceHolder;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.service.KankanService;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.pc.LocalDeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Builds statistics reports as query strings with positional fields u, u1, u2 and so on. There are
 * two delivery paths. Methods that build a full http URL queue a request through this protocol and
 * return execute's result. Methods that build only the query part, with no scheme or host,
 * pass it to DownloadServiceHolder.send and return nothing or a fixed 0.
 */
public class ReportBox extends ProtocolBox {
    /**
     * Hands both values straight to ProtocolBox. Every report method then works only from its
     * arguments, the application and service singletons, and the clock.
     */
    public ReportBox(Handler handler, Object userData) {
        super(handler, userData);
    }

    // Queues a GET request for the given stat URL.
    private int sendReportUrl(String url) {
        Log.v("ReportBox", "url = " + url);
        // The null arguments leave the GET without extra headers or body in this constructor form.
        // Everything the server receives is in the query string built by the caller.
        HttpRequest request = new HttpRequest(url, "GET", null, null);
        // The callback is given this box, so any reply handling it does is tied to this instance's
        // handler and user data.
        request.setCallback(new SimpleReportCallback(this));
        addRequest(request);
        // The value from execute is passed back unchanged. It is the return value of every method
        // in this class that ends with sendReportUrl.
        return execute(this);
    }

    /**
     * Returns null when the service is not bound yet. Callers concatenate the result directly, and
     * Java string concatenation turns null into the four letters "null". An unbound service
     * therefore yields u1=null rather than skipping the report.
     */
    private String getPeerId() {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        return kankanService == null ? null : kankanService.getPeerId();
    }

    /**
     * Reads the resource through the static application field. That field must be set before any
     * report is built, or the lookup throws a NullPointerException.
     */
    private String getAppChannel() {
        return BrothersApplication.application.getResources().getString(R.string.appchannel);
    }

    private String getAppName() {
        return BrothersApplication.application.getResources().getString(R.string.appname);
    }

    /**
     * Without a bound service the method returns at once, and no report is built or sent.
     */
    public void reportPageFail(String webAddress, String errorCode) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService == null) {
            return;
        }
        String peerId = kankanService.getPeerId();
        String model = new Build().MODEL;
        String appName = BrothersApplication.application.getResources().getString(R.string.appname);
        String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
        // Starts with no "?" or host because DownloadServiceHolder.send takes only the query part.
        String reportUrl = "";
        reportUrl = "u=" + "xl_page_fail";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + pushId;
        reportUrl = reportUrl + "&u3=" + appName;
        // webAddress is inserted as-is with no encoding, so the caller decides its exact form in
        // the query.
        reportUrl = reportUrl + "&u4=" + webAddress;
        // An empty or null code leaves u5 out of the string altogether instead of sending it
        // blank. For example, "404" adds "&u5=404", while "" puts u6 right after u4.
        if (!(errorCode == null || errorCode.equals(""))) {
            reportUrl = reportUrl + "&u5=" + errorCode;
        }
        // This timestamp is in milliseconds, not the seconds most other reports use.
        reportUrl = reportUrl + "&u6=" + System.currentTimeMillis();
        DownloadServiceHolder.getInstance().send(reportUrl);
        LogUtil.log("Report", reportUrl);
    }

    /**
     * Does not check that the service is bound. getPeerId may then return null, which is written
     * as "null" in u1, and the report is still queued. Returns the result of execute through
     * sendReportUrl.
     */
    public int reportAssistTask(int action, int taskCount, String taskName, double fileSize, int taskType, int result, double speed, long duration) {
        String peerId = getPeerId();
        String appName = getAppName();
        String appChannel = getAppChannel();
        String reportUrl = "http://report.example/?";
        reportUrl = reportUrl + "u=" + "xl_pc_accelerate";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + appName;
        reportUrl = reportUrl + "&u3=" + appChannel;
        reportUrl = reportUrl + "&u4=" + action;
        reportUrl = reportUrl + "&u5=" + taskCount;
        // The task name goes in unencoded, next to numeric fields.
        reportUrl = reportUrl + "&u6=" + taskName;
        // Doubles print with Double.toString. For example, 1024 becomes "1024.0", and values of 10
        // million or more switch to exponent form such as "1.0E7".
        reportUrl = reportUrl + "&u7=" + fileSize;
        reportUrl = reportUrl + "&u8=" + taskType;
        reportUrl = reportUrl + "&u9=" + result;
        reportUrl = reportUrl + "&u10=" + speed;
        reportUrl = reportUrl + "&u11=" + duration;
        // Integer division drops the millisecond part. For example, a clock of 12345678 ms gives
        // u12=12345.
        reportUrl = reportUrl + "&u12=" + System.currentTimeMillis() / 1000;
        LogUtil.log("ReportBox", "report assist task url:" + reportUrl);
        return sendReportUrl(reportUrl);
    }

    /**
     * Sends a short full-URL report of only the shared identity fields, the source code and a
     * seconds timestamp. Returns execute's result.
     */
    public int reportAssistShow(int source) {
        String peerId = getPeerId();
        String appName = getAppName();
        String appChannel = getAppChannel();
        String reportUrl = "http://report.example/?";
        reportUrl = reportUrl + "u=" + "xl_pc_show";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + appName;
        reportUrl = reportUrl + "&u3=" + appChannel;
        reportUrl = reportUrl + "&u4=" + source;
        reportUrl = reportUrl + "&u5=" + System.currentTimeMillis() / 1000;
        LogUtil.log("ReportBox", "report assist show url:" + reportUrl);
        return sendReportUrl(reportUrl);
    }

    /**
     * Same layout as reportAssistTask, except that u5 carries the long task id instead of a task
     * count, and no duration field is sent.
     */
    public int reportAssistEntrust(int action, long taskId, String taskName, double fileSize, int taskType, int result, double speed) {
        String peerId = getPeerId();
        String appName = getAppName();
        String appChannel = getAppChannel();
        String reportUrl = "http://report.example/?";
        reportUrl = reportUrl + "u=" + "xl_trusteeship";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + appName;
        reportUrl = reportUrl + "&u3=" + appChannel;
        reportUrl = reportUrl + "&u4=" + action;
        reportUrl = reportUrl + "&u5=" + taskId;
        reportUrl = reportUrl + "&u6=" + taskName;
        reportUrl = reportUrl + "&u7=" + fileSize;
        reportUrl = reportUrl + "&u8=" + taskType;
        reportUrl = reportUrl + "&u9=" + result;
        reportUrl = reportUrl + "&u10=" + speed;
        reportUrl = reportUrl + "&u11=" + System.currentTimeMillis() / 1000;
        LogUtil.log("ReportBox", "report assist entrust url:" + reportUrl);
        return sendReportUrl(reportUrl);
    }

    /**
     * Returns 0 both when the service is missing and after a send, so callers cannot tell from the
     * return value whether a report went out.
     */
    public int reportCooperation(String partner, String action) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService == null) {
            return 0;
        }
        String peerId = kankanService.getPeerId();
        String appName = BrothersApplication.application.getResources().getString(R.string.appname);
        String appChannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
        String reportUrl = "";
        reportUrl = "u=" + "other_cooperation";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + appName;
        reportUrl = reportUrl + "&u3=" + appChannel;
        // u4 and u5 are fixed at 0 and 1 for every cooperation report. Only partner and action
        // vary by call.
        reportUrl = reportUrl + "&u4=" + 0;
        reportUrl = reportUrl + "&u5=" + 1;
        reportUrl = reportUrl + "&u6=" + partner;
        reportUrl = reportUrl + "&u7=" + action;
        // Timestamp in milliseconds here, unlike the seconds used by reportAccelerate below.
        reportUrl = reportUrl + "&u8=" + System.currentTimeMillis();
        DownloadServiceHolder.getInstance().send(reportUrl);
        LogUtil.log("Report", reportUrl);
        return 0;
    }

    /**
     * Sends through DownloadServiceHolder.send and always returns 0. Unlike most query-only
     * reports, it writes nothing to LogUtil.
     */
    public int reportAccelerate(int action, String url, long fileSize, long downloadedSize, long normalSpeed, long acceleratedSpeed, boolean isVip, boolean isSuccess) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService == null) {
            return 0;
        }
        String peerId = kankanService.getPeerId();
        String appName = BrothersApplication.application.getResources().getString(R.string.appname);
        String appChannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
        String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
        String reportUrl = "";
        reportUrl = "u=" + "xl_accelerate";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + appName;
        reportUrl = reportUrl + "&u3=" + appChannel;
        reportUrl = reportUrl + "&u4=" + action;
        // Only the url is encoded here. Unlike type and data in reportEncodedBaseAction, it is not
        // null-checked first, and URLEncoder.encode throws NullPointerException on null, so
        // callers must pass a non-null url.
        reportUrl = reportUrl + "&u5=" + URLEncoder.encode(url);
        reportUrl = reportUrl + "&u6=" + fileSize;
        reportUrl = reportUrl + "&u7=" + downloadedSize;
        reportUrl = reportUrl + "&u8=" + normalSpeed;
        reportUrl = reportUrl + "&u9=" + acceleratedSpeed;
        reportUrl = reportUrl + "&u10=" + System.currentTimeMillis() / 1000;
        // pushId comes after the timestamp here, at u11, while other reports put it at u2 or u4,
        // so field order differs from report to report.
        reportUrl = reportUrl + "&u11=" + pushId;
        // Booleans are sent as digits. For example, isVip true and isSuccess false give
        // "&u12=1&u13=0".
        reportUrl = reportUrl + "&u12=" + (isVip ? 1 : 0);
        reportUrl = reportUrl + "&u13=" + (isSuccess ? 1 : 0);
        DownloadServiceHolder.getInstance().send(reportUrl);
        return 0;
    }

    /**
     * Posts a form to the error-report endpoint instead of a GET with query fields. type "0"
     * separates this report from reportCrash's "1" on the same URL.
     */
    public int reportErrorLog(String channel, String peerId, String version, String productId, long errorCode) {
        String reportUrl = "http://bugreport.example/cgi-bin/error_report";
        // A raw HashMap of string keys to string values. Null arguments are stored as null values,
        // and what HttpRequest does with them happens outside this method.
        HashMap hashMap = new HashMap();
        hashMap.put("type", "0");
        hashMap.put("channel", channel);
        hashMap.put("peerid", peerId);
        hashMap.put("version", version);
        hashMap.put("productid", productId);
        // Wrapping in a StringBuilder gives the same text as String.valueOf. For example, -5
        // becomes "-5".
        hashMap.put("errno", new StringBuilder(String.valueOf(errorCode)).toString());
        LogUtil.log("ReportBox", "url = " + reportUrl);
        // The fourth argument is "" here. reportCrash passes its content in the same position.
        HttpRequest request = new HttpRequest(reportUrl, "POST", "", null, hashMap, null);
        // Has its own callback type, so replies to error reports are handled apart from the
        // GET-based reports.
        request.setCallback(new ErrorReportCallback(this));
        addRequest(request);
        return execute(this);
    }

    /**
     * Same endpoint and form fields as reportErrorLog, plus cid, with type "1". The crash text
     * travels as the request's content argument, not as a form field.
     */
    public int reportCrash(String channel, String peerId, String version, String productId, String cid, String content) {
        LogUtil.log("ReportBox", "reportCrash-----");
        String reportUrl = "http://bugreport.example/cgi-bin/error_report";
        HashMap hashMap = new HashMap();
        hashMap.put("type", "1");
        hashMap.put("channel", channel);
        hashMap.put("peerid", peerId);
        hashMap.put("version", version);
        hashMap.put("productid", productId);
        hashMap.put("cid", cid);
        LogUtil.log("ReportBox", "url = " + reportUrl);
        HttpRequest request = new HttpRequest(reportUrl, "POST", "", content, hashMap, null);
        request.setCallback(new CrashReportCallback(this));
        addRequest(request);
        return execute(this);
    }

    /**
     * Every field comes from the caller, so this runs whether or not the service is bound. All
     * thirteen values are appended unencoded, followed by a seconds timestamp in u14.
     */
    public int reportEquipment(String peerId, String productId, String version, String channel, String model, String osVersion, String resolution, String imei, int cpuCount, String cpuInfo, long memorySize, int screenDensity, String networkType) {
        String reportUrl = "http://report.example/?";
        reportUrl = reportUrl + "u=" + "xl_equipment";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + productId;
        reportUrl = reportUrl + "&u3=" + version;
        reportUrl = reportUrl + "&u4=" + channel;
        reportUrl = reportUrl + "&u5=" + model;
        reportUrl = reportUrl + "&u6=" + osVersion;
        reportUrl = reportUrl + "&u7=" + resolution;
        reportUrl = reportUrl + "&u8=" + imei;
        reportUrl = reportUrl + "&u9=" + cpuCount;
        reportUrl = reportUrl + "&u10=" + cpuInfo;
        reportUrl = reportUrl + "&u11=" + memorySize;
        reportUrl = reportUrl + "&u12=" + screenDensity;
        reportUrl = reportUrl + "&u13=" + networkType;
        reportUrl = reportUrl + "&u14=" + System.currentTimeMillis() / 1000;
        LogUtil.log("ReportBox", "url = " + reportUrl);
        HttpRequest request = new HttpRequest(reportUrl, "GET", null, null);
        request.setCallback(new EquipmentReportCallback(this));
        addRequest(request);
        return execute(this);
    }

    /**
     * Only type and data are URL-encoded, and only when non-null. A null stays null and appears as
     * "null" in u7 or u8. The one-argument URLEncoder.encode uses the platform default charset.
     */
    public int reportEncodedBaseAction(String peerId, String appName, String pushId, int result, String type, String data) {
        if (type != null) {
            type = URLEncoder.encode(type);
        }
        if (data != null) {
            data = URLEncoder.encode(data);
        }
        // This base has no "?", so the next line adds it before u.
        String reportUrl = "http://report.example/";
        reportUrl = reportUrl + "?u=" + "pgv_base_action_37_v";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + pushId;
        reportUrl = reportUrl + "&u3=" + appName;
        // u4 is a fixed code for this method. reportBaseAction and reportModelAction use other
        // fixed codes under the same u tag, and u6 is not set here.
        reportUrl = reportUrl + "&u4=10001";
        reportUrl = reportUrl + "&u5=" + result;
        reportUrl = reportUrl + "&u7=" + type;
        reportUrl = reportUrl + "&u8=" + data;
        reportUrl = reportUrl + "&u9=" + System.currentTimeMillis() / 1000;
        // rd repeats the clock in milliseconds. Two reports in the same second with equal fields
        // still give different URLs.
        reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
        LogUtil.log("ReportBox", "url = " + reportUrl);
        HttpRequest request = new HttpRequest(reportUrl, "GET", null, null);
        request.setCallback(new ActionReportCallback(this));
        addRequest(request);
        return execute(this);
    }

    /**
     * u6 is not set here. reportOpenWithSend sends the same tag through DownloadServiceHolder with
     * u5 fixed to "openwith" and u6 to "send".
     */
    public int reportOpenWith(String peerId, String appName, String appChannel, String pushId, String source, int count) {
        String reportUrl = "http://report.example/?";
        reportUrl = reportUrl + "u=" + "xl_openwith";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + appName;
        reportUrl = reportUrl + "&u3=" + appChannel;
        reportUrl = reportUrl + "&u4=" + pushId;
        reportUrl = reportUrl + "&u5=" + source;
        reportUrl = reportUrl + "&u7=" + count;
        reportUrl = reportUrl + "&u8=" + System.currentTimeMillis() / 1000;
        LogUtil.log("ReportBox", "URL = " + reportUrl);
        HttpRequest request = new HttpRequest(reportUrl, "GET", null, null);
        request.setCallback(new OpenWithReportCallback(this));
        addRequest(request);
        return execute(this);
    }

    /**
     * Returns nothing and drops the report silently when the service is not bound. Otherwise it
     * sends the function code with a seconds timestamp.
     */
    public void report(int function) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appChannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_pc_function";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + appName;
            reportUrl = reportUrl + "&u3=" + appChannel;
            reportUrl = reportUrl + "&u4=" + function;
            reportUrl = reportUrl + "&u5=" + System.currentTimeMillis() / 1000;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * actionName goes in raw while value is an int. The report is queued with its own callback
     * type, and execute's result is returned.
     */
    public int reportPerformance(String peerId, String appName, String appChannel, String actionName, int value) {
        String reportUrl = "http://report.example/?";
        reportUrl = reportUrl + "u=" + "xl_performance";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + appName;
        reportUrl = reportUrl + "&u3=" + appChannel;
        reportUrl = reportUrl + "&u4=" + actionName;
        reportUrl = reportUrl + "&u5=" + value;
        reportUrl = reportUrl + "&u6=" + System.currentTimeMillis() / 1000;
        LogUtil.log("ReportBox", "URL = " + reportUrl);
        HttpRequest request = new HttpRequest(reportUrl, "GET", null, null);
        request.setCallback(new PerformanceReportCallback(this));
        addRequest(request);
        return execute(this);
    }

    /**
     * u4 is fixed to a code for this method. count and duration fill u6 and u8, and u7 is skipped.
     */
    public int reportBaseAction(String peerId, String pushId, String appName, int actionId, int result, int count, int duration) {
        String reportUrl = "http://report.example/?";
        reportUrl = reportUrl + "u=" + "pgv_base_action_37_v";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + pushId;
        reportUrl = reportUrl + "&u3=" + appName;
        reportUrl = reportUrl + "&u4=" + 10027;
        reportUrl = reportUrl + "&u5=" + result;
        reportUrl = reportUrl + "&u6=" + count;
        reportUrl = reportUrl + "&u8=" + duration;
        reportUrl = reportUrl + "&u9=" + System.currentTimeMillis() / 1000;
        LogUtil.log("ReportBox", "URL = " + reportUrl);
        HttpRequest request = new HttpRequest(reportUrl, "GET", null, null);
        request.setCallback(new AssistReportCallback(this));
        addRequest(request);
        return execute(this);
    }

    /**
     * u4 is not set. u6 carries milliseconds, and u7 is always 0.
     */
    public void reportPageClick(String webAddress) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            long time = System.currentTimeMillis();
            String reportUrl = "";
            reportUrl = "u=" + "pgv_base_click_37_v";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u5=" + webAddress;
            reportUrl = reportUrl + "&u6=" + time;
            reportUrl = reportUrl + "&u7=" + 0;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * Builds and sends the same query string as reportPageClick, field for field.
     */
    public void reportPageClickLegacy(String webAddress) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            long time = System.currentTimeMillis();
            String reportUrl = "";
            reportUrl = "u=" + "pgv_base_click_37_v";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u5=" + webAddress;
            reportUrl = reportUrl + "&u6=" + time;
            reportUrl = reportUrl + "&u7=" + 0;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * Builds and sends the same query string as reportPageClick, field for field.
     */
    public void reportPageClickEvent(String webAddress) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            long time = System.currentTimeMillis();
            String reportUrl = "";
            reportUrl = "u=" + "pgv_base_click_37_v";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u5=" + webAddress;
            reportUrl = reportUrl + "&u6=" + time;
            reportUrl = reportUrl + "&u7=" + 0;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * The seconds timestamp sits at u6, before duration at u7, so the timestamp is not last here.
     */
    public void reportConnect(int result, int connectType, int duration) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appChannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_pc_connect";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + appName;
            reportUrl = reportUrl + "&u3=" + appChannel;
            reportUrl = reportUrl + "&u4=" + result;
            reportUrl = reportUrl + "&u5=" + connectType;
            reportUrl = reportUrl + "&u6=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&u7=" + duration;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * Uses a millisecond timestamp in u6 and no app channel.
     */
    public void reportIconResult(int iconType, int result) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            long time = System.currentTimeMillis();
            String reportUrl = "";
            reportUrl = "u=" + "xl_icon_result";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u4=" + iconType;
            reportUrl = reportUrl + "&u5=" + result;
            reportUrl = reportUrl + "&u6=" + time;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * Sends with no LogUtil line. The fields are the resource id and result, then a seconds
     * timestamp plus rd in milliseconds.
     */
    public void reportShakeResult(String resourceId, int result) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            long id = LoginHelper.getInstance().getUserId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appchannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_shake_result";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u4=" + resourceId;
            reportUrl = reportUrl + "&u5=" + result;
            reportUrl = reportUrl + "&u6=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    /**
     * Same field layout as reportShakeResult under a different u tag.
     */
    public void reportShakeDownload(String resourceId, int result) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            long id = LoginHelper.getInstance().getUserId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appchannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_shake_download";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u4=" + resourceId;
            reportUrl = reportUrl + "&u5=" + result;
            reportUrl = reportUrl + "&u6=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    /**
     * Sends only a count after the identity fields, then seconds and rd in milliseconds.
     */
    public void reportShakeHistory(int count) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            long id = LoginHelper.getInstance().getUserId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appchannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_shake_history";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u4=" + count;
            reportUrl = reportUrl + "&u5=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    /**
     * Same layout as reportShakeHistory under its own u tag.
     */
    public void reportShakeUse(int count) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            long id = LoginHelper.getInstance().getUserId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appchannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_shake_use";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u4=" + count;
            reportUrl = reportUrl + "&u5=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    /**
     * type and data go in unencoded here, while reportEncodedBaseAction encodes both. u4 is a
     * fixed code, and u5 and u6 are skipped.
     */
    public void reportModelActionEvent(String type, String data) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String model = new Build().MODEL;
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            long time = System.currentTimeMillis();
            String reportUrl = "";
            reportUrl = "u=" + "pgv_base_action_37_v";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u4=" + 10031;
            reportUrl = reportUrl + "&u7=" + type;
            reportUrl = reportUrl + "&u8=" + data;
            // u9 here is in milliseconds, while u9 under the same u tag in reportEncodedBaseAction and
            // reportBaseAction is in seconds.
            reportUrl = reportUrl + "&u9=" + time;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * Builds and sends the same string as reportModelActionEvent, including the millisecond u9.
     */
    public void reportModelAction(String type, String data) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String model = new Build().MODEL;
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            long time = System.currentTimeMillis();
            String reportUrl = "";
            reportUrl = "u=" + "pgv_base_action_37_v";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + pushId;
            reportUrl = reportUrl + "&u3=" + appName;
            reportUrl = reportUrl + "&u4=" + 10031;
            reportUrl = reportUrl + "&u7=" + type;
            reportUrl = reportUrl + "&u8=" + data;
            reportUrl = reportUrl + "&u9=" + time;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * Queues a full-URL GET through sendReportUrl without logging. u6 and u7 are skipped, and
     * duration sits at u8.
     */
    public int reportOnline(String peerId, String pushId, String appName, String version, String model, int duration) {
        String reportUrl = "http://report.example/?";
        reportUrl = reportUrl + "u=" + "pgv_base_online";
        reportUrl = reportUrl + "&u1=" + peerId;
        reportUrl = reportUrl + "&u2=" + pushId;
        reportUrl = reportUrl + "&u3=" + appName;
        reportUrl = reportUrl + "&u4=" + version;
        reportUrl = reportUrl + "&u5=" + model;
        reportUrl = reportUrl + "&u8=" + duration;
        reportUrl = reportUrl + "&u9=" + System.currentTimeMillis() / 1000;
        return sendReportUrl(reportUrl);
    }

    /**
     * Puts the logged-in user id at u3, where most reports put the channel. pushId and the channel
     * come after the timestamp at u8 and u9.
     */
    public void reportDiamond(int action, int result, int source) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            long id = LoginHelper.getInstance().getUserId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appchannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_diamond2";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + appName;
            reportUrl = reportUrl + "&u3=" + id;
            reportUrl = reportUrl + "&u4=" + action;
            reportUrl = reportUrl + "&u5=" + result;
            reportUrl = reportUrl + "&u6=" + source;
            reportUrl = reportUrl + "&u7=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&u8=" + pushId;
            reportUrl = reportUrl + "&u9=" + appchannel;
            reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    /**
     * The user id sits at u4 and pushId at u10, after the seconds timestamp at u9.
     */
    public void reportLogin(int loginType, int result, int errorCode, int duration) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            long id = LoginHelper.getInstance().getUserId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appchannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_login";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + appName;
            reportUrl = reportUrl + "&u3=" + appchannel;
            reportUrl = reportUrl + "&u4=" + id;
            reportUrl = reportUrl + "&u5=" + loginType;
            reportUrl = reportUrl + "&u6=" + result;
            reportUrl = reportUrl + "&u7=" + errorCode;
            reportUrl = reportUrl + "&u8=" + duration;
            reportUrl = reportUrl + "&u9=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&u10=" + pushId;
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    /**
     * Pushes the product, month, amount and level fields past the timestamp into u11 to u14, with
     * rd in milliseconds last.
     */
    public void reportPay(int payType, int result, int errorCode, int source, int productId, int months, int amount, int vipLevel) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            long id = LoginHelper.getInstance().getUserId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appchannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_pay2";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + appName;
            reportUrl = reportUrl + "&u3=" + appchannel;
            reportUrl = reportUrl + "&u4=" + id;
            reportUrl = reportUrl + "&u5=" + payType;
            reportUrl = reportUrl + "&u6=" + result;
            reportUrl = reportUrl + "&u7=" + errorCode;
            reportUrl = reportUrl + "&u8=" + source;
            reportUrl = reportUrl + "&u9=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&u10=" + pushId;
            reportUrl = reportUrl + "&u11=" + productId;
            reportUrl = reportUrl + "&u12=" + months;
            reportUrl = reportUrl + "&u13=" + amount;
            reportUrl = reportUrl + "&u14=" + vipLevel;
            reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    /**
     * Reads resources from the given Context and the peer id from LocalDeviceInfo, not from the
     * service, so it runs even when no service is bound. Each call starts a new
     * PushedResourceReportThread instead of using DownloadServiceHolder.send.
     */
    public void reportPushedResource(Context context, int resourceType, long resourceId, String resourceName) {
        String appName = context.getResources().getString(R.string.appname);
        String appchannel = context.getResources().getString(R.string.appchannel);
        String pushId = context.getResources().getString(R.string.push_id);
        String deviceId = LocalDeviceInfo.getPeerId();
        String reportUrl = "";
        reportUrl = "u=" + "xl_pushed_resource";
        reportUrl = reportUrl + "&u1=" + deviceId;
        reportUrl = reportUrl + "&u2=" + pushId;
        reportUrl = reportUrl + "&u3=" + appName;
        // u4 is always 0 here. The click report below puts the user id in the same slot.
        reportUrl = reportUrl + "&u4=" + 0;
        reportUrl = reportUrl + "&u5=" + resourceType;
        reportUrl = reportUrl + "&u6=" + resourceId;
        reportUrl = reportUrl + "&u7=" + resourceName;
        reportUrl = reportUrl + "&u8=" + (System.currentTimeMillis() / 1000);
        reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
        LogUtil.log("ReportBox", reportUrl);
        new PushedResourceReportThread(this, reportUrl).start();
    }

    /**
     * Forwards to the click report with the arguments in a new order: messageType as resourceType,
     * messageId as resourceId and messageSource as resourceName. The report goes out under the
     * click tag.
     */
    public void reportPushMessage(Context context, long messageId, int messageType, String messageSource) {
        reportPushedResourceClick(context, messageType, messageId, messageSource);
    }

    /**
     * Same fields as reportPushedResource except the tag and u4, which carries the user id from
     * LoginHelper. Sent on a new thread per call.
     */
    public void reportPushedResourceClick(Context context, int resourceType, long resourceId, String resourceName) {
        long id = LoginHelper.getInstance().getUserId();
        String appName = context.getResources().getString(R.string.appname);
        String appchannel = context.getResources().getString(R.string.appchannel);
        String pushId = context.getResources().getString(R.string.push_id);
        String deviceId = LocalDeviceInfo.getPeerId();
        String reportUrl = "";
        reportUrl = "u=" + "xl_pushed_resource_click";
        reportUrl = reportUrl + "&u1=" + deviceId;
        reportUrl = reportUrl + "&u2=" + pushId;
        reportUrl = reportUrl + "&u3=" + appName;
        reportUrl = reportUrl + "&u4=" + id;
        reportUrl = reportUrl + "&u5=" + resourceType;
        reportUrl = reportUrl + "&u6=" + resourceId;
        reportUrl = reportUrl + "&u7=" + resourceName;
        reportUrl = reportUrl + "&u8=" + (System.currentTimeMillis() / 1000);
        reportUrl = reportUrl + "&rd=" + System.currentTimeMillis();
        LogUtil.log("ReportBox", reportUrl);
        new PushedResourceReportThread(this, reportUrl).start();
    }

    /**
     * The user id sits at u4 and the logout reason at u5, with pushId after the seconds timestamp.
     */
    public void reportLogout(int reason) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            long id = LoginHelper.getInstance().getUserId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appchannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_logout";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + appName;
            reportUrl = reportUrl + "&u3=" + appchannel;
            reportUrl = reportUrl + "&u4=" + id;
            reportUrl = reportUrl + "&u5=" + reason;
            reportUrl = reportUrl + "&u6=" + (System.currentTimeMillis() / 1000);
            reportUrl = reportUrl + "&u7=" + pushId;
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    public void reportOpenWithSend(int count) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appChannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            // Appending to "" gives the same start as assigning it, so the query begins with
            // "u=xl_openwith" with no leading "&".
            reportUrl = reportUrl + "u=xl_openwith";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + appName;
            reportUrl = reportUrl + "&u3=" + appChannel;
            reportUrl = reportUrl + "&u4=" + pushId;
            reportUrl = reportUrl + "&u5=" + "openwith";
            reportUrl = reportUrl + "&u6=" + "send";
            reportUrl = reportUrl + "&u7=" + count;
            reportUrl = reportUrl + "&u8=" + System.currentTimeMillis() / 1000;
            DownloadServiceHolder.getInstance().send(reportUrl);
        }
    }

    /**
     * A float speed prints with Float.toString. For example, 1.5f becomes "1.5" and 2f becomes
     * "2.0".
     */
    public void reportSend(float speed, int result) {
        KankanService kankanService = DownloadServiceHolder.getInstance().service;
        if (kankanService != null) {
            String peerId = kankanService.getPeerId();
            String appName = BrothersApplication.application.getResources().getString(R.string.appname);
            String appChannel = BrothersApplication.application.getResources().getString(R.string.appchannel);
            String pushId = BrothersApplication.application.getResources().getString(R.string.push_id);
            String reportUrl = "";
            reportUrl = "u=" + "xl_pc_send";
            reportUrl = reportUrl + "&u1=" + peerId;
            reportUrl = reportUrl + "&u2=" + appName;
            reportUrl = reportUrl + "&u3=" + appChannel;
            reportUrl = reportUrl + "&u4=" + speed;
            reportUrl = reportUrl + "&u5=" + result;
            reportUrl = reportUrl + "&u6=" + System.currentTimeMillis() / 1000;
            DownloadServiceHolder.getInstance().send(reportUrl);
            LogUtil.log("Report", reportUrl);
        }
    }

    /**
     * Uses a different host, port and field names (aid, id, f, peerid, click) from the u-field
     * reports. aid is fixed, and the task id goes in id.
     */
    public int reportTaskChannelPackage(String channel, String deviceId, int taskId) {
        String reportUrl = "http://stat.example:8080/?";
        reportUrl = reportUrl + "aid=" + 1008;
        reportUrl = reportUrl + "&id=" + taskId;
        // A null channel gives an empty "&f=" instead of "&f=null". For example, null gives "&f=",
        // and "abc" gives "&f=abc". deviceId has no such check.
        if (channel == null) {
            reportUrl = reportUrl + "&f=" + "";
        } else {
            reportUrl = reportUrl + "&f=" + channel;
        }
        reportUrl = reportUrl + "&peerid=" + deviceId;
        reportUrl = reportUrl + "&click=" + 1;
        LogUtil.log("reportTaskChannelPackage", "report url = " + reportUrl);
        return sendReportUrl(reportUrl);
    }

    /**
     * Same endpoint and null-channel rule as reportTaskChannelPackage, but id is fixed at 100 and
     * version and fileName are appended unencoded. Returns execute's result through sendReportUrl.
     */
    public int reportDownloadSource(String channel, String peerId, String version, String fileName) {
        String reportUrl = "http://stat.example:8080/?";
        reportUrl = reportUrl + "aid=" + 1008;
        reportUrl = reportUrl + "&id=" + 100;
        if (channel == null) {
            reportUrl = reportUrl + "&f=" + "";
        } else {
            reportUrl = reportUrl + "&f=" + channel;
        }
        reportUrl = reportUrl + "&peerid=" + peerId;
        reportUrl = reportUrl + "&version=" + version;
        reportUrl = reportUrl + "&filename=" + fileName;
        LogUtil.log("reportDownloadSrcChannelPackage", "URL = " + reportUrl);
        return sendReportUrl(reportUrl);
    }
}
