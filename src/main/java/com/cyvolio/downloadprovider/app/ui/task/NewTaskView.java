/*
 * Inflates the row from new_task_view and wires its children back to itself: the task line reports
 * action clicks, clicks and long clicks, the bar reports rocket clicks, and the panel asks channel
 * questions and reports its four buttons. Each of these becomes a TaskItemListener call carrying
 * this row and a TaskInfo. updateView sets the selected flag from the list's state, toggleExpand
 * animates expandLayout in the direction that flag gives, and ExpandAnimationListener calls
 * onExpandFinished at the end.
 */
package com.cyvolio.downloadprovider.app.ui.task;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.login.LoginHelper;
import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.List;

/**
 * One row of the task list: the task line (NormalTaskView) and, while the row is expanded, the
 * one-key accelerate bar and the acceleration panel. Every user action goes to the
 * TaskItemListener with this row as the view.
 */
public class NewTaskView extends LinearLayout implements TaskViewListener, AccelerateManager, OnAccelerateListener {

	private NormalTaskView normalView;
	private AccelerateBarView barView;
	private AcceleratePanelView panelView;
	/**
	 * Package-private so ExpandAnimationListener can set its height on each frame.
	 */
	LinearLayout expandLayout;
	/**
	 * The latest expand or collapse animation; while it runs, updateView leaves expandLayout's
	 * height and visibility alone.
	 */
	private ValueAnimator expandAnimator;
	/**
	 * Read at click time by TaskContentClickListener and TaskLongClickListener, so it must be set
	 * before the row can be clicked.
	 */
	TaskInfo taskInfo;
	TaskItemListener listener;

	public NewTaskView(Context context) {
		super(context);
		initViews();
	}

	public NewTaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setOrientation(VERTICAL);
		// Inflating into this row attaches the children to it directly; the lookups below depend
		// on it.
		LayoutInflater.from(getContext()).inflate(R.layout.new_task_view, this);
		normalView = (NormalTaskView) findViewById(R.id.task_normal_view);
		barView = (AccelerateBarView) findViewById(R.id.task_accelerate_bar);
		panelView = (AcceleratePanelView) findViewById(R.id.task_accelerate_panel);
		expandLayout = (LinearLayout) findViewById(R.id.task_expand_layout);
		normalView.setListener(this);
		normalView.setOnClickListener(new TaskContentClickListener(this));
		normalView.setOnLongClickListener(new TaskLongClickListener(this));
		barView.setAccelerateListener(this);
		panelView.setChannelManager(this);
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskListener(TaskItemListener listener) {
		this.listener = listener;
	}

	public View getRocketView() {
		return barView;
	}

	/**
	 * Redraws the row for its task. In selection mode the row is marked when the task is among the
	 * selected ones; otherwise when it is expanded or highlighted. The panel is not rebound while
	 * the list scrolls.
	 */
	public void updateView(boolean selectionMode, boolean expanded, boolean highlighted, List selectedTasks, boolean scrolling) {
		// selectedTasks is read only in selection mode; taskInfo must already be set.
		boolean marked = selectionMode ? selectedTasks.contains(taskInfo) : (expanded || highlighted);
		normalView.update(taskInfo, selectionMode, marked, false);
		// The selected flag records expansion; toggleExpand and onExpandFinished read it to decide
		// between open and closed.
		setSelected(expanded);
		if (expanded && !scrolling) {
			// The one-key bar is hidden for tasks in P2P mode.
			barView.setVisibility(taskInfo.mIsP2PMode ? View.GONE : View.VISIBLE);
			panelView.bindTaskInfo(taskInfo);
		}
		// A running animation owns the height and visibility; otherwise the part is reset to wrap
		// content and shown only when expanded.
		if (expandAnimator == null || !expandAnimator.isRunning()) {
			expandLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			expandLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Opens the expanded part when the row is selected and closes it otherwise, animating its
	 * height between 0 and the heights of the bar and the panel.
	 */
	public void toggleExpand() {
		// The target height is computed from the panel and the bar because expandLayout may be
		// GONE or mid-animation; e.g. a panel height of 200 plus a visible bar of 48 gives 248.
		int height = panelView.getPanelHeight(panelView.pcPanel.getVisibility() == View.VISIBLE);
		if (barView.getVisibility() == View.VISIBLE) {
			height += barView.getBarHeight();
		}
		if (expandAnimator != null) {
			// Cancelling the earlier animator makes its listener skip onExpandFinished, so only
			// the newest animation settles the row.
			expandAnimator.cancel();
		}
		// Visible even when collapsing so the shrinking can be seen; onExpandFinished hides it
		// afterwards.
		expandLayout.setVisibility(View.VISIBLE);
		// The direction follows isSelected(), so updateView must have recorded the new state
		// before this call.
		expandAnimator = isSelected() ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(height, 0);
		expandAnimator.setDuration(200L);
		ExpandAnimationListener animationListener = new ExpandAnimationListener(this);
		expandAnimator.addUpdateListener(animationListener);
		expandAnimator.addListener(animationListener);
		expandAnimator.start();
	}

	/**
	 * Called when the expand animation ends: the expanded part keeps its natural height and stays
	 * only while the row is selected.
	 */
	void onExpandFinished() {
		// Returning to WRAP_CONTENT lets later content changes resize the part instead of keeping
		// the last animated pixel height.
		expandLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		expandLayout.setVisibility(isSelected() ? View.VISIBLE : View.GONE);
		expandLayout.requestLayout();
	}

	public void onActionClick(NormalTaskView view) {
		if (listener != null) {
			listener.onTaskClickAction(this, taskInfo);
		}
	}

	public void onAccelerateClick(View view) {
		if (listener != null) {
			listener.onTaskRocket(this, taskInfo);
		}
	}

	/**
	 * The signed-in user has opened the high-speed channel for this task (the engine keeps that
	 * record in the preferences "UsersHighSpeedTasks", key "userId_taskId").
	 */
	public boolean isInChannel(int taskId) {
		long userId = LoginHelper.getInstance().getUserId();
		// A user id of 0 always answers false, without reading the preferences.
		if (userId == 0L) {
			return false;
		}
		// Mode 0 is MODE_PRIVATE; e.g. user 42 and task 7 read the key "42_7", defaulting to
		// false.
		return getContext().getSharedPreferences("UsersHighSpeedTasks", 0).getBoolean(userId + "_" + taskId, false);
	}

	/**
	 * The panel's P2P button ends up in the same listener call as the bar's rocket button.
	 */
	public void onP2PClick(TaskInfo taskInfo) {
		if (listener != null) {
			listener.onTaskRocket(this, taskInfo);
		}
	}

	public void onHighSpeedClick(TaskInfo taskInfo) {
		if (listener != null) {
			// isPaused is passed as whether mTaskState equals 2.
			listener.onTaskDownload(this, taskInfo, taskInfo.mTaskState == 2);
		}
	}

	public void onPcActionClick(TaskInfo taskInfo) {
		if (listener != null) {
			// The pc action always passes isResume false.
			listener.onTaskPcAssist(this, taskInfo, false);
		}
	}

	public void onPcAssistClick(TaskInfo taskInfo) {
		if (listener != null) {
			listener.onEnstrustCheck(this, taskInfo);
		}
	}
}
