// Stand-in for the maker's shared HTTP request class (com.cyvolio.common / base / network
// libraries), which cannot be had. One Runnable request over HttpURLConnection serves both uses
// of the app: raw replies (byte[] listeners) and parsed replies (protocol listeners).
package com.cyvolio.common.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequest implements Runnable {
    private final String url;
    private final String method;
    private final String cookie;
    private byte[] body;
    private final HashMap<String, String> params;
    private final JsonParser parser;
    private ResponseListener responseListener;
    private ErrorListener errorListener;
    private StatusListener statusListener;
    private com.cyvolio.common.protocol.http.ResponseListener listener;

    public HttpRequest(String url) {
        this(url, "GET", null, null, null, null);
    }

    public HttpRequest(String url, String method, String cookie, JsonParser parser) {
        this(url, method, cookie, null, null, parser);
    }

    public HttpRequest(String url, String method, String cookie, String body, HashMap<String, String> params, JsonParser parser) {
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.cookie = cookie;
        this.body = body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        this.params = params;
        this.parser = parser;
    }

    public String getUrl() {
        return url;
    }

    public void setBody(byte[] data) {
        body = data;
    }

    public void setResponseListener(ResponseListener l) {
        responseListener = l;
    }

    public void setErrorListener(ErrorListener l) {
        errorListener = l;
    }

    public void setStatusListener(StatusListener l) {
        statusListener = l;
    }

    public void setListener(com.cyvolio.common.protocol.http.ResponseListener l) {
        listener = l;
    }

    public void setCallback(com.cyvolio.common.protocol.http.ResponseListener l) {
        listener = l;
    }

    private static String encode(Map<String, String> map) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    @Override
    public void run() {
        int code;
        Map<String, List<String>> headers;
        byte[] data;
        try {
            String target = url;
            byte[] out = null;
            String contentType = null;
            if (params != null && !params.isEmpty()) {
                if (body == null) {
                    out = encode(params).getBytes("UTF-8");
                    contentType = "application/x-www-form-urlencoded";
                } else {
                    target = url + (url.indexOf('?') < 0 ? "?" : "&") + encode(params);
                }
            }
            if (body != null) {
                out = body;
                contentType = "application/octet-stream";
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method);
            if (cookie != null && cookie.length() > 0)
                conn.setRequestProperty("Cookie", cookie);
            if (out != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(out);
                os.close();
            }
            code = conn.getResponseCode();
            headers = conn.getHeaderFields();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1)
                    bos.write(buf, 0, n);
                in.close();
            }
            conn.disconnect();
            data = bos.toByteArray();
        } catch (Exception e) {
            fail(-1);
            return;
        }
        if (code < 200 || code >= 300) {
            fail(code);
            return;
        }
        if (responseListener != null)
            responseListener.onResponse(code, headers, data, this);
        if (listener != null) {
            Object result = data;
            int resultCode = 0;
            if (parser != null) {
                result = parser.parse(data);
                resultCode = parser.errorCode;
            }
            listener.onResponse(resultCode, result, headers, this);
        }
    }

    private void fail(int code) {
        if (errorListener != null)
            errorListener.onError(code, this);
        if (statusListener != null)
            statusListener.onStatus(code, this);
        if (listener != null)
            listener.onResponse(code, null, null, this);
    }
}
