package com.galdarix.uhome.uAnalytics.e;

import android.content.Context;

import com.galdarix.uhome.utils.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts one event's JSON to the analytics server and returns the server's answer, or null when the
 * post fails. It posts to the address that was set when it was made.
 */
public class HttpClient2 {
    /**
     * The analytics server's address, where every event is posted; tests and the start point it at
     * the loopback replacement.
     */
    public static String url = "http://203.0.113.10:40000/uAnalytics/log";

    /**
     * The address is read once, per instance. Changing url afterwards affects only clients made
     * after the change.
     */
    private final String address = url;

    public HttpClient2(Context context) {
    }

    public String postJson(String json) {
        try {
            HttpParams params = new BasicHttpParams();
            // Allows 15 s to connect and 30 s of waiting between reads of the answer.
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 30000);
            HttpPost post = new HttpPost(address);
            StringEntity entity = new StringEntity(json, "UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            HttpResponse response = new DefaultHttpClient(params).execute(post);
            // Any status other than 200 returns null, the same as a failed post, and the body is
            // not read.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            // Every failure, a timeout included, is only logged and answered with null.
            LogUtil.D("HttpClient2", "post to " + address + " failed: " + e);
        }
        return null;
    }
}
