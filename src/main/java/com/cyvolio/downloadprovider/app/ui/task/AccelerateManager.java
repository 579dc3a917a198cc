/*
 * NewTaskView implements this; the panel's click listeners call the four on...Click methods with
 * the panel's bound TaskInfo.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import com.cyvolio.downloadprovider.service.TaskInfo;

/**
 * Answers the channel question of an AcceleratePanelView and carries out its four actions for
 * the panel's task.
 */
public interface AccelerateManager {
    boolean isInChannel(int taskId);

    void onP2PClick(TaskInfo taskInfo);

    void onHighSpeedClick(TaskInfo taskInfo);

    void onPcActionClick(TaskInfo taskInfo);

    void onPcAssistClick(TaskInfo taskInfo);
}
