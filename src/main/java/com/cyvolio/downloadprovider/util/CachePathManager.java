/*
 * Builds the storage paths used for cached images: a share directory, an app directory inside it,
 * and a thumbnail directory, all under the download root from StoragePaths. The first getInstance
 * call creates the thumbnail and app directories. The path getters join a directory with a file
 * name that LogUtil.getFileName derives from the key.
 */
package com.cyvolio.downloadprovider.util;

import com.cyvolio.common.net.http.PathProvider;
import com.cyvolio.downloadprovider.storage.StoragePaths;

import java.io.File;

public class CachePathManager implements PathProvider {

    /**
     * Computed once at class load, whereas getThumbDir reads the download root again on every
     * call.
     */
    private static final String shareDir = StoragePaths.getTdDownloadPath() + "xlshare/";
    private static final String appDir = shareDir + "app/";
    private static final String scanDir = StoragePaths.getTdDownloadPath() + "scan/";

    private static CachePathManager instance = null;

    private CachePathManager() {
        ensureDirs();
    }

    public static CachePathManager getInstance() {
        if (instance == null) {
            instance = new CachePathManager();
        }
        return instance;
    }

    /**
     * A null key gives null, which getThumbPath then appends as the text "null".
     */
    private String hashName(String key) {
        if (key == null) {
            return null;
        }
        return LogUtil.getFileName(key);
    }

    /**
     * Making appDir with mkdirs also creates shareDir, since app/ lies inside it.
     */
    private void ensureDirs() {
        File dirPath = new File(StoragePaths.getTdDownloadPath() + "Cache/Thumb/");
        if (!(dirPath.exists() && dirPath.isDirectory())) {
            dirPath.mkdirs();
        }
        File sharePath = new File(appDir);
        if (!(sharePath.exists() && sharePath.isDirectory())) {
            // On failure it tries again with the path rebuilt from the current download root. That
            // path equals appDir unless the root changed after class load.
            if (!sharePath.mkdirs()) {
                dirPath = new File(StoragePaths.getTdDownloadPath() + "xlshare/app/");
                dirPath.mkdirs();
            }
        }
    }

    /**
     * Unlike getThumbPath, this passes the key straight to LogUtil.getFileName with no null check.
     */
    public String getSharePath(String key) {
        String fileName = LogUtil.getFileName(key);
        return shareDir + fileName;
    }

    public String getShareDir() {
        return shareDir;
    }

    public String getAppPath(String key) {
        String fileName = LogUtil.getFileName(key);
        return appDir + fileName;
    }

    public String getAppDir() {
        return appDir;
    }

    public String getThumbPath(String key) {
        return StoragePaths.getTdDownloadPath() + "Cache/Thumb/" + hashName(key);
    }

    public String getThumbDir() {
        return StoragePaths.getTdDownloadPath() + "Cache/Thumb/";
    }

    /**
     * Deletes only plain files directly inside the thumbnail directory; subdirectories are left in
     * place.
     */
    public void clearThumbs() {
        File f = new File(getThumbDir());
        if (f == null || !f.isDirectory()) {
            return;
        }
        File[] list = f.listFiles();
        for (File item : list) {
            if (item == null || !item.isFile()) {
                continue;
            }
            item.delete();
        }
    }

}
