/*
 * Picks the XML handler for a tab type and passes it, with the URL, to a fresh ContentLoader.
 * Results go either to an Android Handler or to a DataCallback.
 */
package com.cyvolio.downloadprovider.tabparse;

import android.os.Handler;

import com.cyvolio.downloadprovider.util.ContentLoader;
import com.cyvolio.downloadprovider.util.DataCallback;

public class TabInfoLoader {

    public void startLoadWithHandler(String url, int tabType, Handler handler) {
        synchronized(this) {
            ContentLoader loader = new ContentLoader();
            // Type 3 uses DeletableTabParser and type 7 uses CategoryParser; any other type starts
            // no load, and nothing is ever delivered.
            switch(tabType) {
            case 3:
                loader.loadWithHandler(url, new DeletableTabParser(), handler, 0);
                break;
            case 7:
                loader.loadWithHandler(url, new CategoryParser(), handler, 0);
            }

        }
    }

    public void startLoadWithCallback(String url, int tabType, DataCallback callback) {
        synchronized(this) {
            ContentLoader loader = new ContentLoader();
            switch(tabType) {
            case 3:
                loader.loadWithCallback(url, new DeletableTabParser(), callback, 0);
                break;
            case 7:
                loader.loadWithCallback(url, new CategoryParser(), callback, 0);
            }

        }
    }

}
