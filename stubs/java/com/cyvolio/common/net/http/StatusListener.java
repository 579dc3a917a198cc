// Stand-in for the maker's shared HTTP library: told the failure status of a request (HTTP status,
// or -1 when no reply came).
package com.cyvolio.common.net.http;

public interface StatusListener {
    void onStatus(int status, HttpRequest request);
}
