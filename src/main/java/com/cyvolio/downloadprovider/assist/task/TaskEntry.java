/*
 * Wraps one AssistLinkTask with its status, a flags bitfield and retry bookkeeping that the
 * manager reads and edits. tryAcquire counts attempts and, on the first one, records the current
 * status in retryStatus. canProceed then allows a further attempt only if the status has moved
 * past retryStatus or no attempt has been counted. markTime and shouldRetry share lastTime to
 * space retries.
 */
package com.cyvolio.downloadprovider.assist.task;

import com.cyvolio.downloadprovider.assist.AssistManager;

public final class TaskEntry {
    public boolean retried = false;
    public AssistLinkTask task = null;
    /**
     * Status captured at the first counted attempt. It starts at 104000, which is below every
     * status set in this code, and reset sets it to 104001.
     */
    private int retryStatus = 104000;
    private int retryCount = 0;
    public int status = 104001;
    private long lastTime = 0;
    /**
     * Starts with bit 1 set; the manager clears bit 0 before stopping and sets it for connected or
     * deferred entries.
     */
    public int flags = 2;

    public void markTime() {
        this.lastTime = System.currentTimeMillis();
    }

    // Starting tasks may retry every 5 s, others every 5 min.
    public boolean shouldRetry() {
        long currentTime = System.currentTimeMillis();
        if (this.task.request.isAssistStarting()) {
            // Example: with markTime at t and a starting request, a call at t+4000 returns false;
            // a call at t+6000 returns true and moves lastTime to t+6000.
            if (currentTime - this.lastTime < 5000) {
                return false;
            }
            this.lastTime = currentTime;
            return true;
        } else if (this.lastTime == 0) {
            this.lastTime = currentTime;
            return false;
        } else if (currentTime - this.lastTime < 300000) {
            return false;
        } else {
            this.lastTime = currentTime;
            return true;
        }
    }

    /**
     * After this, any status above 104001 lets canProceed pass, and the attempt count is cleared.
     */
    public void reset() {
        this.retryStatus = 104001;
        this.retryCount = 0;
        this.task.request.updateConnectTime(false);
    }

    /**
     * When connected and established, passing also updates the connect time with false. When
     * connected but not established, retry counts are ignored and only status 104003 or above is
     * required.
     */
    public boolean canProceed(boolean isEstablished) {
        boolean ret;
        if (this.task.request.isConnected()) {
            if (isEstablished) {
                if (this.retryStatus < this.status) {
                    this.task.request.updateConnectTime(false);
                    this.retryCount = 0;
                    ret = true;
                } else if (this.retryCount == 0) {
                    this.task.request.updateConnectTime(false);
                    this.retryCount = 0;
                    ret = true;
                } else {
                    ret = false;
                }
            } else if (this.status >= 104003) {
                ret = true;
            } else {
                ret = false;
            }
        } else if (this.retryStatus < this.status) {
            this.retryCount = 0;
            ret = true;
        } else if (this.retryCount == 0) {
            this.retryCount = 0;
            ret = true;
        } else {
            ret = false;
        }
        AssistManager.logInfo(AssistTaskManager.TAG, "ret[" + ret + "]reS[" + this.retryStatus + "]S[" + this.status + "]times[" + this.retryCount + "]");
        return ret;
    }

    /**
     * Established attempts are never refused and set the connect time with true. Otherwise only
     * one attempt is granted until canProceed or reset clears the count.
     */
    public boolean tryAcquire(boolean isEstablished) {
        boolean ret;
        if (isEstablished) {
            this.retryCount++;
            this.task.request.updateConnectTime(true);
            ret = true;
        } else if (this.retryCount < 1) {
            this.retryCount++;
            ret = true;
        } else {
            ret = false;
        }
        // For example, if the status is 104002 at the first granted attempt, it is captured; later
        // attempts leave it, so canProceed passes again once the status rises above 104002.
        if (ret && this.retryCount == 1) {
            this.retryStatus = this.status;
        }
        AssistManager.logInfo(AssistTaskManager.TAG, "ret[" + ret + "]reS[" + this.retryStatus + "]S[" + this.status + "]times[" + this.retryCount + "]");
        return ret;
    }
}
