/*
 * Adapter of HomePageActivity's task list. notifyDataSetChanged copies the service's task list
 * into a snapshot and updates the empty tip. isOutdated compares that snapshot with the live list,
 * so the screen can tell when to notify. Rows are drawn from the snapshot and from the activity's
 * selection, expansion, highlight and scroll state.
 */
package com.cyvolio.downloadprovider.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvolio.downloadprovider.app.ui.task.NewTaskView;
import com.cyvolio.downloadprovider.app.ui.task.TaskItemListener;
import com.cyvolio.downloadprovider.service.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the task list, one NewTaskView per task of the service, in the service's order. The
 * tasks are taken from the service at each notifyDataSetChanged, so the list only changes
 * together with its notification. The empty-list tip shows while there is no task.
 */
class TaskListAdapter extends BaseAdapter {
	final HomePageActivity activity;
	private final TaskItemListener listener;
	private List tasks = new ArrayList();

	TaskListAdapter(HomePageActivity activity, TaskItemListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Copying keeps the count and rows fixed between notifications, even if the service
		// changes its list. With no service the list is empty and the tip shows.
		tasks = activity.service != null ? new ArrayList(activity.service.getTaskList()) : new ArrayList();
		activity.tipLayout.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
		super.notifyDataSetChanged();
	}

	/**
	 * True when the service's tasks are no longer the ones shown.
	 */
	boolean isOutdated() {
		// List equals compares element by element, so the same tasks in a new order also count as
		// outdated. With no service it is never outdated.
		return activity.service != null && !tasks.equals(activity.service.getTaskList());
	}

	public int getCount() {
		return tasks.size();
	}

	public Object getItem(int position) {
		return tasks.get(position);
	}

	public long getItemId(int position) {
		// Ids come from the task, so a row keeps its id when tasks move.
		return ((TaskInfo) tasks.get(position)).mTaskId;
	}

	/**
	 * The row's tag is its position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view that is not a NewTaskView is replaced with a new one.
		NewTaskView taskView = convertView instanceof NewTaskView ? (NewTaskView) convertView : new NewTaskView(activity);
		TaskInfo task = (TaskInfo) tasks.get(position);
		taskView.setTag(Integer.valueOf(position));
		taskView.setTaskInfo(task);
		taskView.setTaskListener(listener);
		taskView.updateView(activity.isSelectionMode, activity.isTaskExpanded(task),
				HomePageActivity.highlightTaskId == task.mTaskId, activity.selectedTasks, activity.isScrolling);
		return taskView;
	}
}
