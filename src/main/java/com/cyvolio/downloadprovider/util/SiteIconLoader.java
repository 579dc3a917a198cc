/*
 * Finds a site's logo image in two steps. getSiteIcon looks for a logo URL saved in shared
 * preferences under the site URL. If one is found, it loads the image through BtImageLoader into
 * the thumbnail cache; otherwise requestSiteIcon queries a lookup service on a background thread.
 * The response listener saves the returned logo URL and posts a message, after which a later
 * getSiteIcon call loads the image. pendingUrls, guarded by this loader's lock, allows only one
 * lookup per site at a time.
 */
package com.cyvolio.downloadprovider.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.JsonParser;

import java.net.URLEncoder;
import java.util.HashMap;

public class SiteIconLoader {

    private static volatile SiteIconLoader instance = null;

    /**
     * Shared with SiteIconResponseListener, which parses lookup responses into SiteLogo objects
     * through it.
     */
    JsonParser parser;
    /**
     * Site URLs with a lookup in flight; this set is separate from BtImageLoader's set of image
     * URLs.
     */
    HashMap pendingUrls;

    private SiteIconLoader() {
        pendingUrls = new HashMap();
        parser = new SiteIconParser(this);
    }

    public static SiteIconLoader getInstance() {
        if (instance == null) {
            synchronized (SiteIconLoader.class) {
                if (instance == null) {
                    instance = new SiteIconLoader();
                    // Also creates the image loader singleton here, without keeping a reference to
                    // it.
                    BtImageLoader.getInstance();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns null. The site URL goes into the query URL-encoded.
     */
    private Bitmap requestSiteIcon(Context context, String url, Handler handler, Object obj, int id) {
        // A site already being looked up returns at once, and nothing is posted for this request
        // id.
        if (pendingUrls.containsKey(url)) {
            return null;
        }
        pendingUrls.put(url, "");
        StringBuilder sb = new StringBuilder("http://sites.example/get_web_site");
        sb.append("?id=1009");
        sb.append("&u=").append(URLEncoder.encode(url));
        LogUtil.log("GetIconFromSiteUrl", (new StringBuilder("url = "))
                .append(sb.toString()).toString());
        HttpRequest req = new HttpRequest(sb
                .toString());
        req.setResponseListener(new SiteIconResponseListener( this, context,
                url, handler, id));
        req.setErrorListener(new SiteIconErrorListener(this,
                url, handler, id));
        (new Thread(req)).start();
        return null;
    }

    /**
     * Runs under this loader's lock so the preference check and the in-flight bookkeeping happen
     * together. For example, the first call for a site returns null and starts a lookup; once the
     * response is saved, a later call loads the logo with cache type 2. The obj argument only
     * reaches BtImageLoader.
     */
    public Bitmap getSiteIcon(Context context, String url, Handler handler, Object obj, int id) {
        Bitmap bitmap;
        synchronized (this) {
            SharedPreferences sp = context.getSharedPreferences("site_logo_url", Context.MODE_PRIVATE);
            String logoUrl = sp.getString(url, "");
            // A missing key reads as the empty default, which counts as not yet looked up.
            if (logoUrl == null || logoUrl.equalsIgnoreCase("")) {
                bitmap = requestSiteIcon(context, url, handler, obj, id);
            } else {
                LogUtil.log("GetIconFromSiteUrl", (new StringBuilder("siteUrl="))
                        .append(url).append("\nlogoUrl=").append(logoUrl)
                        .toString());
                // Cache type 2 puts the downloaded logo in the thumbnail directory.
                bitmap = BtImageLoader.getInstance().loadImage(logoUrl, handler,
                        obj, id, 2);
            }
        }
        return bitmap;
    }
}
