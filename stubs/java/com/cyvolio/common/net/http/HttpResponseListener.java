// Stand-in for the maker's shared HTTP library: the raw reply listener under its other name.
package com.cyvolio.common.net.http;

public interface HttpResponseListener extends ResponseListener {
}
