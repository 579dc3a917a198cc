/*
 * Holder pairing a list of task ids to resume with a reply handler; both fields are filled in
 * after construction.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;

import java.util.List;

class ResumeRequest {
    final DownloadEngine engine;
    List taskIds;
    Handler callback;

    ResumeRequest(DownloadEngine engine) {
        this.engine = engine;
    }
}
