// Stand-in for the maker's shared HTTP library: told the HTTP status (or -1 when no reply came)
// when a request fails.
package com.cyvolio.common.net.http;

public interface ErrorListener {
    void onError(int errorCode, HttpRequest request);
}
