/*
 * Callback through which the engine publishes its whole task list after each add or removal.
 */
package com.cyvolio.downloadprovider.service;

import java.util.List;

/**
 * Told on the main thread when a task is added to (added true) or removed from the engine's list.
 */
public interface EngineListener {
    void onTaskListChanged(List taskList, boolean added);
}
