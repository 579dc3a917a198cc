// Stand-in for the maker's shared protocol library: listener for a queued request's parsed reply.
// result is 0 on success, else the HTTP status, the parser's error code or -1.
package com.cyvolio.common.protocol.http;

import com.cyvolio.common.net.http.HttpRequest;

import java.util.Map;

public interface ResponseListener {
    void onResponse(int result, Object data, Map headers, HttpRequest request);
}
