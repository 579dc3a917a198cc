// Stand-in for the maker's shared image loader: holds the handler told about loaded images, the
// number of loader threads and where thumbnails are stored.
package com.cyvolio.common.image.loader;

import android.os.Handler;

import com.cyvolio.common.net.http.PathProvider;

public class BitmapLoader {
    final Handler handler;
    final int threadCount;
    final PathProvider pathProvider;

    public BitmapLoader(Handler handler, int threadCount, PathProvider pathProvider) {
        this.handler = handler;
        this.threadCount = threadCount;
        this.pathProvider = pathProvider;
    }
}
