package com.cyvolio.downloadprovider.model.protocol.submission;

import android.os.Handler;

import com.cyvolio.common.net.http.HttpRequest;
import com.cyvolio.common.net.http.JsonParser;
import com.cyvolio.common.protocol.ProtocolBox;
import com.cyvolio.downloadprovider.model.protocol.ProtocolReplyListener;

import java.util.HashMap;

/**
 * Posts seven strings and a number as form fields p1 to p8. The reply JSON object is posted as
 * message 10017.
 */
public class SubmitRequest extends ProtocolBox {
    public SubmitRequest(Handler handler, Object userData) {
        super(handler, userData);
    }

    public int submit(String s1, String s2, String s3, String s4, String s5, String s6, String s7, int n) {
        HashMap<String, String> params = new HashMap<String, String>();
        String[] values = {s1, s2, s3, s4, s5, s6, s7, String.valueOf(n)};
        for (int i = 0; i < values.length; i++)
            params.put("p" + (i + 1), values[i]);
        HttpRequest request = new HttpRequest("http://portal.example/submit", "POST", null, null, params, new JsonParser());
        request.setListener(new ProtocolReplyListener(this, 10017));
        addRequest(request);
        return execute(this);
    }
}
