/*
 * Holds one assist request with the device, items, key and url it is linked by. Equality follows
 * the request's taskId, so lists can find an entry from either the link task or its AssistTask.
 */
package com.cyvolio.downloadprovider.assist.task;

import com.cyvolio.downloadprovider.assist.AssistTask;

import java.util.List;

public class AssistLinkTask {
    public AssistTask request = null;
    public DeviceInfo deviceInfo = null;
    public List items;
    public String key;
    public String url;
    public int flags = 2113;
    public int level;
    public int mode;

    public AssistLinkTask() {
    }

    /**
     * Equal when both requests share a taskId; an AssistTask is compared by its own taskId.
     */
    @Override
    public boolean equals(Object compareWith) {
        boolean result = super.equals(compareWith);
        if (result) {
            return result;
        }
        if (compareWith instanceof AssistLinkTask) {
            // Both request fields must be non-null here, or this throws NullPointerException.
            return ((AssistLinkTask) compareWith).request.taskId == this.request.taskId;
        }
        if (compareWith instanceof AssistTask) {
            return ((AssistTask) compareWith).taskId == this.request.taskId;
        }
        // Other types decide equality through their own equals.
        if (compareWith != null) {
            return compareWith.equals(this);
        }
        return result;
    }
}
