package com.cyvolio.downloadprovider.model.protocol;

import android.os.Handler;

import com.cyvolio.common.net.ProtocolCore;
import com.cyvolio.downloadprovider.model.protocol.index.IndexConfigRequest;
import com.cyvolio.downloadprovider.model.protocol.recommend.RecommendRequest;
import com.cyvolio.downloadprovider.model.protocol.query.TaskQueryRequest;
import com.cyvolio.downloadprovider.model.protocol.query.NameQueryRequest;
import com.cyvolio.downloadprovider.model.protocol.recognition.RecognitionRequest;
import com.cyvolio.downloadprovider.model.protocol.report.ReportBox;
import com.cyvolio.downloadprovider.model.protocol.submission.SubmitRequest;
import com.cyvolio.downloadprovider.model.protocol.summary.SummaryRequest;
import com.cyvolio.downloadprovider.model.protocol.website.HistorySiteTask;
import com.cyvolio.downloadprovider.model.protocol.website.RecommendSiteTask;
import com.cyvolio.downloadprovider.model.protocol.website.WebsiteHomePageTask;

/**
 * Each method builds a new request object, passes handler and object to it unchanged, and returns
 * that call's int result.
 */
public class ProtocolManager {
	private ProtocolManager() {
	}

	private static ProtocolManager instance = null;

	/**
	 * Not synchronized; the instance is created on the first call.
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
	public int requestByIds(int i, int j, Handler handler, Object object) {
		RecommendSiteTask recommendsitetask = new RecommendSiteTask(
				handler, object);
		return recommendsitetask.fetchRecommend(i, j);
	}

	/**
	 * k and l follow i and j unchanged into the paged fetch.
	 */
	public int requestByIdsPaged(int i, int j, Handler handler, Object object,
			int k, int l) {
		RecommendSiteTask recommendsitetask = new RecommendSiteTask(
				handler, object);
		return recommendsitetask.fetchRecommendPaged(i, j, k, l);
	}

	public int requestSiteList(int i, int j, Handler handler, Object object,
			boolean flag) {
		RecommendSiteTask recommendsitetask = new RecommendSiteTask(
				handler, object, flag);
		return recommendsitetask.fetchRecommend(i, j);
	}

	/**
	 * The long l1 is passed last, after d1.
	 */
	public int submitReport(int i, int j, String s, double d, int k, int l,
			double d1, long l1, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportAssistTask(i, j, s, d, k, l, d1, l1);
	}

	/**
	 * reportAssistEntrust takes the long l second, right after i.
	 */
	public int submitEntrustReport(int i, long l, String taskid, double d, int k,
			int l1, double d1, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportAssistEntrust(i, l, taskid, d, k, l1, d1);
	}

	/**
	 * Goes to reportAssistShow with only the int.
	 */
	public int requestByType(int i, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportAssistShow(i);
	}

	/**
	 * The flag goes to requestById, not to the RecommendRequest constructor.
	 */
	public int request(int i, Handler handler, Object object,
			boolean flag) {
		RecommendRequest recommendRequest = new RecommendRequest(
				handler, object);
		return recommendRequest.requestById(i, flag);
	}

	public int requestIndexConfig(Handler handler, Object object) {
		IndexConfigRequest indexConfigRequest = new IndexConfigRequest(
				handler, object);
		return indexConfigRequest.sendRequest();
	}

	public int recognize(String s, Handler handler, Object object) {
		RecognitionRequest recognitionrequest = new RecognitionRequest(
				handler, object);
		return recognitionrequest.recognize(s);
	}

	public int reportChannelPackage(String s, String s1, int i, Handler handler,
			Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportTaskChannelPackage(s, s1, i);
	}

	public int requestStrings(String s, String s1, Handler handler,
			Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportCooperation(s, s1);
	}

	/**
	 * The same HistorySiteTask as requestByNamePair, with the flag going to the flagged fetch.
	 */
	public int requestStringsFlag(String s, String s1, Handler handler,
			Object object, boolean flag) {
		HistorySiteTask historysitetask = new HistorySiteTask(
				handler, object);
		return historysitetask.fetchHistoryFlagged(s, s1, flag);
	}

	public int submitApkInfo(String s, String s1, String s2, int i, int j,
			int k, int l, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportBaseAction(s, s1, s2, i, j, k, l);
	}

	public int reportTaskCreated(String s, String s1, String s2, int i,
			Handler handler, Object object, String s3, String s4) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportEncodedBaseAction(s, s1, s2, i, s3, s4);
	}

	public int submitTaskInfo(String s, String s1, String s2, int i, String s3,
			long l, long l1, long l2, long l3, String s4, boolean flag,
			boolean flag1, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportAccelerate(i, s3, l, l1, l2, l3, flag, flag1);
	}

	public int submitFourStringsInt(String s, String s1, String s2, String s3, int i,
			Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportPerformance(s, s1, s2, s3, i);
	}

	public int submitFourStringsLong(String s, String s1, String s2, String s3, long l,
			Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportErrorLog(s, s1, s2, s3, l);
	}

	public int submitFourStrings(String s, String s1, String s2, String s3,
			Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportDownloadSource(s, s1, s2, s3);
	}

	public int report(String s, String s1, String s2, String s3, String s4,
			int i, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportOpenWith(s, s1, s2, s3, s4, i);
	}

	public int submitSixStrings(String s, String s1, String s2, String s3, String s4,
			String s5, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportCrash(s, s1, s2, s3, s4, s5);
	}

	public int submitSevenStrings(String s, String s1, String s2, String s3, String s4,
			String s5, String s6, int i, Handler handler, Object object) {
		SubmitRequest submitRequest = new SubmitRequest(
				handler, object);
		return submitRequest.submit(s, s1, s2, s3, s4, s5, s6, i);
	}

	/**
	 * All thirteen values pass to reportEquipment in the same order.
	 */
	public int submitEightStrings(String s, String s1, String s2, String s3, String s4,
			String s5, String s6, String s7, int i, String s8, long l, int j,
			String s9, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportEquipment(s, s1, s2, s3, s4, s5, s6, s7, i, s8, l, j,
				s9);
	}

	/**
	 * Goes to RecognitionRequest.recognizeTask rather than ReportBox.
	 */
	public int submitWithFlag(String s, String s1, String s2, String s3,
			boolean flag, String s4, Handler handler, Object object) {
		RecognitionRequest recognitionrequest = new RecognitionRequest(
				handler, object);
		return recognitionrequest.recognizeTask(s, s1, s2, s3, flag, s4);
	}

	/**
	 * Both this and init act on ProtocolCore as a whole, not on any single request.
	 */
	public void setLogLevel(int i) {
		ProtocolCore.setLogLevel(i);
	}

	public int requestDetail(int i, Handler handler, Object object) {
		WebsiteHomePageTask websitehomepageget = new WebsiteHomePageTask(
				handler, object);
		return websitehomepageget.fetchHomePage(i);
	}

	public int requestSummary(Handler handler, Object object) {
		SummaryRequest summaryRequest = new SummaryRequest(
				handler, object);
		return summaryRequest.sendRequest();
	}

	public int requestByName(String s, Handler handler, Object object) {
		NameQueryRequest nameQueryRequest = new NameQueryRequest(
				handler, object);
		return nameQueryRequest.requestByName(s);
	}

	public int requestByNamePair(String s, String s1, Handler handler,
			Object object) {
		HistorySiteTask historysitetask = new HistorySiteTask(
				handler, object);
		return historysitetask.fetchHistory(s, s1);
	}

	public int submitFiveStringsCount(String s, String s1, String s2, String s3, String s4,
			int i, Handler handler, Object object) {
		ReportBox reportbox = new ReportBox(handler, object);
		return reportbox.reportOnline(s, s1, s2, s3, s4, i);
	}

	public void init() {
		ProtocolCore.init();
	}

	/**
	 * check, queryStatus and cancel each get a separate TaskQueryRequest instance.
	 */
	public int requestCheck(String s, Handler handler, Object object) {
		TaskQueryRequest taskQueryRequest = new TaskQueryRequest(
				handler, object);
		return taskQueryRequest.check(s);
	}

	public int requestStatus(String s, Handler handler, Object object) {
		TaskQueryRequest taskQueryRequest = new TaskQueryRequest(
				handler, object);
		return taskQueryRequest.queryStatus(s);
	}

	public int requestCancel(String s, Handler handler, Object object) {
		TaskQueryRequest taskQueryRequest = new TaskQueryRequest(
				handler, object);
		return taskQueryRequest.cancel(s);
	}
}
