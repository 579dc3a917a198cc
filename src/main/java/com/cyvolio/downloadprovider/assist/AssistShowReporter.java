/*
 * Keeps the set of reported task ids as one string in SharedPreferences, with each id wrapped in
 * bars. The string is loaded lazily on first use and cached in reportedIds, and every change is
 * written back.
 */
package com.cyvolio.downloadprovider.assist;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.downloadprovider.app.BrothersApplication;

public class AssistShowReporter {
    private String reportedIds = null;

    public AssistShowReporter() {
        super();
    }

    private void loadReported() {
        if (this.reportedIds == null) {
            this.reportedIds = BrothersApplication.instance.getSharedPreferences("report_assist_show", Context.MODE_PRIVATE)
                    .getString("assist_show_reported", "");
        }
    }

    private void saveReported(String ids) {
        if (ids == null) {
            return;
        }

        SharedPreferences.Editor editor = BrothersApplication.instance.getSharedPreferences("report_assist_show", Context.MODE_PRIVATE)
                .edit();
        editor.putString("assist_show_reported", ids);
        editor.commit();
    }

    public void markReported(int taskId) {
        this.loadReported();
        String idText = String.valueOf(taskId);
        // The bars keep ids apart: after marking 5 and 12 the string is "|5||12|", and a check for
        // 1 searches for "|1|" and finds nothing.
        if (!this.reportedIds.contains("|" + idText + "|")) {
            this.reportedIds = this.reportedIds + "|" + idText + "|";
            this.saveReported(this.reportedIds);
        }
    }

    public void unmarkReported(int taskId) {
        this.loadReported();
        String idText = String.valueOf(taskId);
        // Saves even when the id was absent, and commit writes the preferences synchronously.
        this.reportedIds = this.reportedIds.replace("|" + idText + "|", "");
        this.saveReported(this.reportedIds);
    }

    public boolean isReported(int taskId) {
        this.loadReported();
        String idText = String.valueOf(taskId);
        return this.reportedIds.contains("|" + idText + "|");
    }
}
