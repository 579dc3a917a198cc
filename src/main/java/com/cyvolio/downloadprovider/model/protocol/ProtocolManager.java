/*
 * Lazily created singleton that fronts the protocol request classes. Each request method builds a
 * new request object from the caller's Handler and Object, passes its other arguments to one
 * method of that object, and returns that method's int as is. No request object outlives the call.
 * init and setLogLevel forward to ProtocolCore.
 */
package com.cyvolio.downloadprovider.model.protocol;

import android.os.Handler;

import com.cyvolio.common.net.ProtocolCore;
import com.cyvolio.downloadprovider.model.protocol.index.IndexConfigRequest;
import com.cyvolio.downloadprovider.model.protocol.recommend.RecommendRequest;
import com.cyvolio.downloadprovider.model.protocol.query.TaskQueryRequest;
import com.cyvolio.downloadprovider.model.protocol.query.NameQueryRequest;
import com.cyvolio.downloadprovider.model.protocol.recognition.RecognitionRequest;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.model.protocol.submission.FeedbackRequest;
import com.cyvolio.downloadprovider.model.protocol.summary.SummaryRequest;
import com.cyvolio.downloadprovider.model.protocol.website.HistorySiteTask;
import com.cyvolio.downloadprovider.model.protocol.website.RecommendSiteTask;
import com.cyvolio.downloadprovider.model.protocol.website.WebsiteHomePageTask;

public class ProtocolManager {
	private ProtocolManager() {
	}

	private static ProtocolManager instance = null;

	/**
	 * Returns the one shared instance, built on the first call rather than when the class loads;
	 * the private constructor keeps other code from creating more.
	 */
	public static ProtocolManager getInstance() {
		if (instance == null) {
			instance = new ProtocolManager();
		}
		return instance;
	}

	/**
	 * Same call as requestSiteList, but built with the two-argument RecommendSiteTask
	 * constructor.
	 */
	public int requestRecommendSites(int start, int num, Handler handler, Object object) {
		RecommendSiteTask recommendSiteTask = new RecommendSiteTask(
				handler, object);
		return recommendSiteTask.fetchRecommend(start, num);
	}

	/**
	 * type and timestamp follow start and num unchanged into the paged fetch.
	 */
	public int requestRecommendSitesPaged(int start, int num, Handler handler, Object object,
			int type, int timestamp) {
		RecommendSiteTask recommendSiteTask = new RecommendSiteTask(
				handler, object);
		return recommendSiteTask.fetchRecommendPaged(start, num, type, timestamp);
	}

	/**
	 * The alternate flag only selects the three-argument RecommendSiteTask constructor; start and
	 * num go to fetchRecommend as in requestRecommendSites.
	 */
	public int requestSiteList(int start, int num, Handler handler, Object object,
			boolean alternate) {
		RecommendSiteTask recommendSiteTask = new RecommendSiteTask(
				handler, object, alternate);
		return recommendSiteTask.fetchRecommend(start, num);
	}

	/**
	 * The duration is passed last, after the speed.
	 */
	public int reportAssistTask(int action, int taskCount, String taskName, double fileSize, int taskType, int result,
			double speed, long duration, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportAssistTask(action, taskCount, taskName, fileSize, taskType, result, speed, duration);
	}

	/**
	 * reportAssistEntrust takes the long task id second, right after the action.
	 */
	public int submitEntrustReport(int action, long taskId, String taskName, double fileSize, int taskType,
			int result, double speed, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		// The report values keep their declaration order; taskId is a long here, unlike the int
		// taskCount of reportAssistTask.
		return reportBox.reportAssistEntrust(action, taskId, taskName, fileSize, taskType, result, speed);
	}

	/**
	 * Goes to reportAssistShow with only the source.
	 */
	public int reportAssistShow(int source, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportAssistShow(source);
	}

	/**
	 * The flag goes to requestById, not to the RecommendRequest constructor.
	 */
	public int requestRecommend(int id, Handler handler, Object object,
			boolean flag) {
		RecommendRequest recommendRequest = new RecommendRequest(
				handler, object);
		return recommendRequest.requestById(id, flag);
	}

	/**
	 * The handler and object go to the IndexConfigRequest constructor, and sendRequest takes no
	 * arguments, so no other caller data is sent.
	 */
	public int requestIndexConfig(Handler handler, Object object) {
		IndexConfigRequest indexConfigRequest = new IndexConfigRequest(
				handler, object);
		return indexConfigRequest.sendRequest();
	}

	/**
	 * Only filePath reaches RecognitionRequest.recognize; recognizeTask below uses the same
	 * request class with device details added.
	 */
	public int recognize(String filePath, Handler handler, Object object) {
		RecognitionRequest recognitionRequest = new RecognitionRequest(
				handler, object);
		return recognitionRequest.recognize(filePath);
	}

	/**
	 * channel, deviceId and taskId go to reportTaskChannelPackage in that order.
	 */
	public int reportChannelPackage(String channel, String deviceId, int taskId, Handler handler,
			Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportTaskChannelPackage(channel, deviceId, taskId);
	}

	/**
	 * partner and action are both strings and go to reportCooperation in the same order.
	 */
	public int reportCooperation(String partner, String action, Handler handler,
			Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportCooperation(partner, action);
	}

	/**
	 * The same HistorySiteTask as requestHistorySites, with the flag going to the flagged fetch.
	 */
	public int requestHistorySitesFlagged(String pcPeerId, String phonePeerId, Handler handler,
			Object object, boolean flag) {
		HistorySiteTask historySiteTask = new HistorySiteTask(
				handler, object);
		return historySiteTask.fetchHistoryFlagged(pcPeerId, phonePeerId, flag);
	}

	/**
	 * The seven report values go to reportBaseAction in declaration order, ending with count and
	 * duration.
	 */
	public int reportBaseAction(String peerId, String pushId, String appName, int actionId, int result,
			int count, int duration, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportBaseAction(peerId, pushId, appName, actionId, result, count, duration);
	}

	/**
	 * handler and object sit before type and data in this signature, but ReportBox gets only
	 * peerId, appName, pushId, result, type and data, in that order, through
	 * reportEncodedBaseAction.
	 */
	public int reportTaskCreated(String peerId, String appName, String pushId, int result,
			Handler handler, Object object, String type, String data) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportEncodedBaseAction(peerId, appName, pushId, result, type, data);
	}

	/**
	 * In the reportAccelerate call, action moves to the front, followed by url, fileSize,
	 * downloadedSize, the two speeds, isVip and isSuccess.
	 */
	public int reportAccelerate(String peerId, String versionName, String appChannel, int action, String url,
			long fileSize, long downloadedSize, long normalSpeed, long acceleratedSpeed, String versionCode, boolean isVip,
			boolean isSuccess, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportAccelerate(action, url, fileSize, downloadedSize, normalSpeed, acceleratedSpeed, isVip, isSuccess);
	}

	/**
	 * The five values go to reportPerformance in declaration order; value is the only number among
	 * them.
	 */
	public int reportPerformance(String peerId, String appName, String appChannel, String actionName, int value,
			Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportPerformance(peerId, appName, appChannel, actionName, value);
	}

	/**
	 * errorCode is a long and is passed last to reportErrorLog.
	 */
	public int reportErrorLog(String channel, String peerId, String version, String productId, long errorCode,
			Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportErrorLog(channel, peerId, version, productId, errorCode);
	}

	/**
	 * channel, peerId, version and fileName go to reportDownloadSource in that order.
	 */
	public int reportDownloadSource(String channel, String peerId, String version, String fileName,
			Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportDownloadSource(channel, peerId, version, fileName);
	}

	/**
	 * count, the only number, is passed last to reportOpenWith, after source.
	 */
	public int reportOpenWith(String peerId, String appName, String appChannel, String pushId, String source,
			int count, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportOpenWith(peerId, appName, appChannel, pushId, source, count);
	}

	/**
	 * All six strings go to reportCrash in declaration order, with content last.
	 */
	public int reportCrash(String channel, String peerId, String version, String productId, String cid,
			String content, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportCrash(channel, peerId, version, productId, cid, content);
	}

	/**
	 * The seven strings go to submit in order, followed by requestType.
	 */
	public int submitFeedback(String appName, String version, String peerId, String model, String osRelease,
			String content, String contact, int requestType, Handler handler, Object object) {
		FeedbackRequest feedbackRequest = new FeedbackRequest(
				handler, object);
		return feedbackRequest.submit(appName, version, peerId, model, osRelease, content, contact, requestType);
	}

	/**
	 * All thirteen device values go to reportEquipment in declaration order, from peerId to
	 * networkType.
	 */
	public int reportEquipment(String peerId, String productId, String version, String channel, String model,
			String osVersion, String resolution, String imei, int cpuCount, String cpuInfo, long memorySize, int screenDensity,
			String networkType, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportEquipment(peerId, productId, version, channel, model, osVersion, resolution, imei, cpuCount, cpuInfo, memorySize, screenDensity,
				networkType);
	}

	/**
	 * flag sits between osRelease and filePath in the recognizeTask call, matching this signature.
	 */
	public int recognizeTask(String appName, String peerId, String model, String osRelease,
			boolean flag, String filePath, Handler handler, Object object) {
		RecognitionRequest recognitionRequest = new RecognitionRequest(
				handler, object);
		return recognitionRequest.recognizeTask(appName, peerId, model, osRelease, flag, filePath);
	}

	/**
	 * Only forwards level to ProtocolCore.setLogLevel; nothing is kept on this object.
	 */
	public void setLogLevel(int level) {
		ProtocolCore.setLogLevel(level);
	}

	/**
	 * timestamp is the only value fetchHomePage gets, besides the handler and object given to the
	 * constructor.
	 */
	public int requestDetail(int timestamp, Handler handler, Object object) {
		WebsiteHomePageTask websiteHomePageTask = new WebsiteHomePageTask(
				handler, object);
		return websiteHomePageTask.fetchHomePage(timestamp);
	}

	/**
	 * As with requestIndexConfig, only the handler and object reach the request, since sendRequest
	 * takes no arguments.
	 */
	public int requestSummary(Handler handler, Object object) {
		SummaryRequest summaryRequest = new SummaryRequest(
				handler, object);
		return summaryRequest.sendRequest();
	}

	/**
	 * name is passed to NameQueryRequest.requestByName unchanged.
	 */
	public int requestByName(String name, Handler handler, Object object) {
		NameQueryRequest nameQueryRequest = new NameQueryRequest(
				handler, object);
		return nameQueryRequest.requestByName(name);
	}

	/**
	 * The flagless form of requestHistorySitesFlagged; both peer ids go to fetchHistory in the
	 * same order.
	 */
	public int requestHistorySites(String pcPeerId, String phonePeerId, Handler handler,
			Object object) {
		HistorySiteTask historySiteTask = new HistorySiteTask(
				handler, object);
		return historySiteTask.fetchHistory(pcPeerId, phonePeerId);
	}

	/**
	 * duration, the only number, is passed last to reportOnline.
	 */
	public int reportOnline(String peerId, String pushId, String appName, String version, String model,
			int duration, Handler handler, Object object) {
		ReportBox reportBox = new ReportBox(handler, object);
		return reportBox.reportOnline(peerId, pushId, appName, version, model, duration);
	}

	public void init() {
		ProtocolCore.init();
	}

	/**
	 * check, queryStatus and cancel each get a separate TaskQueryRequest instance.
	 */
	public int requestCheck(String id, Handler handler, Object object) {
		TaskQueryRequest taskQueryRequest = new TaskQueryRequest(
				handler, object);
		return taskQueryRequest.check(id);
	}

	public int requestStatus(String id, Handler handler, Object object) {
		TaskQueryRequest taskQueryRequest = new TaskQueryRequest(
				handler, object);
		return taskQueryRequest.queryStatus(id);
	}

	public int requestCancel(String id, Handler handler, Object object) {
		TaskQueryRequest taskQueryRequest = new TaskQueryRequest(
				handler, object);
		return taskQueryRequest.cancel(id);
	}
}
