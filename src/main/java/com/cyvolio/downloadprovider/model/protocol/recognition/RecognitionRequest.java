/*
 * Both public calls funnel into upload, which reads the whole picture file into memory and sends
 * it as the body of a POST to the recognition endpoint. RecognitionParser reads the reply and
 * RecognitionListener passes it on. recognizeTask adds app and device details as URL-encoded query
 * parameters, sending null values as empty and flag as 1 or 0.
 */
package com.cyvolio.downloadprovider.model.protocol.recognition;

import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.downloadprovider.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Uploads a picture to the recognition server, which answers with the apps it shows. The reply
 * is parsed into a list of AppInfo and posted as message 10000, or 10001 on failure.
 */
public class RecognitionRequest extends ProtocolBox {
    public RecognitionRequest(Handler handler, Object userData) {
        super(handler, userData);
    }

    /**
     * Uploads to the bare endpoint, with no query string.
     */
    public int recognize(String filePath) {
        return upload("http://recognition.example/cgi-bin/recognize", filePath);
    }

    public int recognizeTask(String appName, String peerId, String model, String osRelease, boolean flag, String filePath) {
        // For example, appName "My App" and flag false give ?appname=My+App&peerid=...&flag=0.
        StringBuilder sb = new StringBuilder("http://recognition.example/cgi-bin/recognize");
        sb.append("?appname=").append(URLEncoder.encode(appName == null ? "" : appName));
        sb.append("&peerid=").append(URLEncoder.encode(peerId == null ? "" : peerId));
        sb.append("&model=").append(URLEncoder.encode(model == null ? "" : model));
        sb.append("&os=").append(URLEncoder.encode(osRelease == null ? "" : osRelease));
        sb.append("&flag=").append(flag ? 1 : 0);
        return upload(sb.toString(), filePath);
    }

    private int upload(String url, String filePath) {
        LogUtil.log("RecognitionRequest", "url = " + url);
        HttpRequest request = new HttpRequest(url, "POST", null, new RecognitionParser());
        // The body is built before the request is queued. If the file cannot be read, an empty
        // body is still sent.
        request.setBody(readFile(filePath));
        request.setListener(new RecognitionListener(this));
        addRequest(request);
        return execute(this);
    }

    /**
     * Sizes the buffer from file.length() cast to int and loops, because a single read may return
     * fewer bytes than asked for.
     */
    private static byte[] readFile(String filePath) {
        File file = new File(filePath);
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            int off = 0;
            int n;
            // Stops when the buffer is full or read returns 0 or -1; if the file holds fewer bytes
            // than its reported length, the rest of the buffer stays zero.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
                off += n;
            in.close();
        } catch (IOException e) {
            return new byte[0];
        }
        return data;
    }
}
