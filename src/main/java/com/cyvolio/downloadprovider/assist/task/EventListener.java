package com.cyvolio.downloadprovider.assist.task;

public interface EventListener {
    /**
     * obj is a TaskInfo2, a key or null; 111017 sends null.
     */
    void onEvent(Object obj, int eventCode, int errorCode);
}
