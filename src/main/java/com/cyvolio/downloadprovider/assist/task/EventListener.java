package com.cyvolio.downloadprovider.assist.task;

public interface EventListener {
    /**
     * obj is a AssistLinkTask, a key or null; 111017 sends null.
     */
    void onEvent(Object obj, int eventCode, int errorCode);
}
