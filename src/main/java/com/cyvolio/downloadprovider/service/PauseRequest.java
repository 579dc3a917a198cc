/*
 * Holder pairing a list of task ids with a reply handler; both fields are filled in after
 * construction.
 */
package com.cyvolio.downloadprovider.service;

import android.os.Handler;

import java.util.List;

class PauseRequest {
    final DownloadEngine engine;
    List taskIds;
    Handler callback;

    PauseRequest(DownloadEngine engine) {
        this.engine = engine;
    }
}
