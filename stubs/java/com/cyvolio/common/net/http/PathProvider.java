// Stand-in for the maker's shared HTTP library: where downloaded thumbnails are stored.
package com.cyvolio.common.net.http;

public interface PathProvider {
    String getThumbPath(String key);

    String getThumbDir();
}
