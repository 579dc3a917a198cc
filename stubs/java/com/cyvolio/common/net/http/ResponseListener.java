// Stand-in for the maker's shared HTTP library: listener for a raw reply (status, headers, body).
package com.cyvolio.common.net.http;

import java.util.Map;

public interface ResponseListener {
    void onResponse(int respCode, Map headers, byte[] data, HttpRequest request);
}
