/*
 * Ignores the reply body and headers and tells no handler, so callers learn the outcome only from
 * the box state.
 */
package com.cyvolio.downloadprovider.model.protocol.report;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.http.ResponseListener;

import java.util.Map;

/**
 * Marks the report task done (3) or failed (4) when the stat server answers.
 */
class ActionReportCallback implements ResponseListener {
    final ReportBox box;

    ActionReportCallback(ReportBox box) {
        this.box = box;
    }

    @Override
    public void onResponse(int result, Object data, Map headers, HttpRequest request) {
        // A nonzero result of any kind counts as failure.
        box.setState(result == 0 ? 3 : 4);
    }
}
