/*
 * Builds the values for sharing the about screen and hands them to WeiboShareControl. The counts
 * come from the bound service's task list, and only when that service is present.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.View.OnClickListener;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.downloadprovider.util.LogUtil;
import com.cyvolio.downloadprovider.weibo.WeiboShareControl;

import java.util.HashMap;

/**
 * Shares the app through the share control's "shareall" template, filled with the product name,
 * the number of finished downloads and the top speed of the running ones.
 */
class AboutShareClickListener implements OnClickListener {
    final NewAboutBoxActivity activity;

    AboutShareClickListener(NewAboutBoxActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        HashMap map = new HashMap();
        map.put("head", activity.getString(R.string.product_name));
        // Without a service only the head is filled, so the template gets no count or speed.
        if (activity.service != null) {
            int finished = 0;
            int topSpeed = 0;
            for (TaskInfo task : activity.service.getTaskList()) {
                if (task.mTaskState == 3) {
                    finished++;
                } else if (task.mTaskState == 1) {
                    // Only running tasks (state 1) count toward the speed; e.g. speeds of 120 and
                    // 300 give 300, and with no running task it stays 0.
                    topSpeed = Math.max(topSpeed, task.mDownloadSpeed);
                }
            }
            map.put("downcounts", String.valueOf(finished));
            map.put("curhispeed", LogUtil.formatFileSize(topSpeed) + "/s");
        }
        WeiboShareControl.shareToWeibo(activity, 0, "shareall", null, map);
    }
}
