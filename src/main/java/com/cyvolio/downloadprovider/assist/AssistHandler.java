/*
 * Handles AssistManager's delayed messages while holding the manager only through a WeakReference,
 * so queued messages do not keep it alive. Each message reads the reference again, and if the
 * manager has been collected the message is dropped. Code 101010 records the status text, and
 * 101013 shows a busy alarm toast. Code 101012 repeats a peer add with the retry count carried in
 * arg1, but only while the task is still pending.
 */
package com.cyvolio.downloadprovider.assist;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.downloadprovider.R;
import com.cyvolio.downloadprovider.assist.task.AssistLinkTask;
import com.cyvolio.downloadprovider.util.ToastType;
import com.cyvolio.downloadprovider.util.ToastUtil;

import java.lang.ref.WeakReference;

final class AssistHandler extends Handler {
    private WeakReference managerRef = null;
    private AssistManager manager = null;

    public AssistHandler(AssistManager assistManager) {
        super();
        this.managerRef = new WeakReference(assistManager);
    }

    @Override
    public void handleMessage(Message message) {
        this.manager = ((AssistManager) this.managerRef.get());
        if (this.manager != null) {
            switch (message.what) {
            case 101010:
                manager.recordStatus((String)message.obj, false, 1);
                break;
            case 101012:
                if (message.obj == null) {
                    break;
                } else if (manager.containsTask((AssistLinkTask)message.obj)) {
                    manager.addPeerWithRetry(message.obj, message.arg1);
                    break;
                } else {
                    break;
                }
            case 101013:
                if (manager.appContext != null) {
                    ToastUtil.show(this.manager.appContext, ToastType.XLTOAST_TYPE_ALARM, manager.appContext.getString(R.string.assist_pc_busy));
                    break;
                } else {
                    break;
                }
            default: {
                break;
            }
            }

        }
        // Dropped again, so the handler holds the manager only while a message is handled.
        this.manager = null;
    }
}
