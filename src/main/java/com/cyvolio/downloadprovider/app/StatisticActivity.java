/*
 * Settings screen that totals the service's task list into four labels: tasks, finished tasks,
 * downloaded bytes and accelerated bytes. The totals run in onCreate and again in onSetup, because
 * the service may be set only after the views are built. The back control closes the screen.
 */
package com.cyvolio.downloadprovider.app;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.service.TaskInfo;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.util.List;

/**
 * Download statistics from the engine's task list: tasks, finished tasks, bytes downloaded and
 * bytes that came through acceleration (P2P, PC and high-speed channels).
 */
public class StatisticActivity extends BaseActivity implements OnClickListener {
    private TextView m_taskCount;
    private TextView m_finishedCount;
    private TextView m_downloadedSize;
    private TextView m_acceleratedSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_statistic);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.setting_statistic));
        findViewById(R.id.back_tv).setOnClickListener(this);
        m_taskCount = (TextView) findViewById(R.id.tv_statistic_tasks);
        m_finishedCount = (TextView) findViewById(R.id.tv_statistic_finished);
        m_downloadedSize = (TextView) findViewById(R.id.tv_statistic_downloaded);
        m_acceleratedSize = (TextView) findViewById(R.id.tv_statistic_accelerated);
        showStatistics();
    }

    @Override
    protected void onSetup() {
        showStatistics();
    }

    private void showStatistics() {
        // Either call may come first. Before the service is set, or before the views are found,
        // nothing is shown and the later call fills the labels in.
        if (service == null || m_taskCount == null) {
            return;
        }
        List<TaskInfo> tasks = service.getTaskList();
        int finished = 0;
        long downloaded = 0;
        // Long totals hold the sum of many large sizes.
        long accelerated = 0;
        for (TaskInfo task : tasks) {
            // Only tasks in state 3 are counted as finished.
            if (task.mTaskState == 3) {
                finished++;
            }
            downloaded += task.mDownloadedSize;
            // Accelerated bytes are the sum of three per-task channel counts; for example, 10 MB +
            // 5 MB + 0 adds 15 MB for that task.
            accelerated += task.mAcceleratedChannelDownloadedSize + task.mPcChannenDownloadedSize
                    + task.mHighSpeedChannelDownloadedSize;
        }
        m_taskCount.setText(String.valueOf(tasks.size()));
        m_finishedCount.setText(String.valueOf(finished));
        m_downloadedSize.setText(LogUtil.formatFileSize(downloaded));
        m_acceleratedSize.setText(LogUtil.formatFileSize(accelerated));
    }

    @Override
    public void onClick(View view) {
        // Closes with the same slide transition as SettingHelpActivity.
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
}
