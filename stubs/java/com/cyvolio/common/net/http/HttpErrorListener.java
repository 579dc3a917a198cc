// Stand-in for the maker's shared HTTP library: the error listener under its other name.
package com.cyvolio.common.net.http;

public interface HttpErrorListener extends ErrorListener {
}
