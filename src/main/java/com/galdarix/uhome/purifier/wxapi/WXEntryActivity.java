/*
 * Handles the reply the WeChat app sends after an authorization request and, on success, turns the
 * one-time code into a token, openid, nickname and avatar URL. onCreate hands the launching intent
 * to the SDK, which calls back onResp. A denied, cancelled or failed reply is broadcast as a
 * failure at once. An OK reply starts a worker thread that sends the start notice and then runs
 * gainUserInfo, which makes two GET requests in order and ends each path with one result
 * broadcast.
 */
package com.galdarix.uhome.purifier.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galdarix.uhome.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for WeChat SDK callbacks. Each login result is reported to this app through the
 * "com.galdarix.uhome.getuserinfo.result" broadcast, with "isSuccess" plus either user fields or an
 * "auth.result" reason.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wx_api;
    /**
     * Written only inside gainUserInfo on the worker thread: token and open_id from the token
     * reply, nick_name and avatar_url from the profile reply.
     */
    private String nick_name, avatar_url, token, open_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // Parses the intent delivered by WeChat and dispatches to onReq or onResp on this handler;
        // without this call onResp never runs.
        wx_api.handleIntent(getIntent(), this);
    }

    private void sendUserInfoResult(Context context, boolean isSuccess, Bundle info) {
        Intent it = new Intent("com.galdarix.uhome.getuserinfo.result");
        it.setPackage(context.getPackageName());
        it.putExtra("isSuccess", isSuccess);
        it.putExtras(info);
        context.sendBroadcast(it);
    }

    private void sendStartLoadUserInfo(Context context) {
        // Carries no extras; on the OK path it is sent from the worker thread before gainUserInfo
        // starts, so it goes out before that path's result broadcast.
        Intent it = new Intent("com.galdarix.uhome.getuserinfo.start");
        context.sendBroadcast(it);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        //请求回调的响应类型
        LogUtil.D("WX_Login", "onResp");
        // Denied and cancelled are reported as such and OK starts the exchange; any other error
        // code is reported as "loadfailed".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                // Denied and cancelled each show their own toast and reason value before
                // finishing; the default branch shows no toast.
                Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_SHORT).show();
                Bundle info_denied = new Bundle();
                info_denied.putString("com.galdarix.uhome.auth.result", "com.galdarix.uhome.result.authdenied");
                sendUserInfoResult(getApplicationContext(), false, info_denied);
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                Toast.makeText(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT).show();
                Bundle info_cancel = new Bundle();
                info_cancel.putString("com.galdarix.uhome.auth.result", "com.galdarix.uhome.result.authcancel");
                sendUserInfoResult(getApplicationContext(), false, info_cancel);
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                // ERR_OK is handled as a login reply, so resp must be a SendAuth.Resp for this
                // cast.
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                // Final so the anonymous thread can capture it; this code is what gainUserInfo
                // trades for the token.
                final String code = authResp.code;
                String state = authResp.state;
                String url = authResp.url;
                LogUtil.D("WX_Login", "code为：" + code + ";state为：" + state + ";url为：" + url);
                // Android forbids network I/O on the main thread, so the exchange runs here; it
                // reports through the application context, which outlives this activity, so
                // finish() runs without waiting for the thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        sendStartLoadUserInfo(getApplicationContext());
                        gainUserInfo(code);
                    }
                }.start();
                finish();
                break;
            default:
                Bundle info_failed = new Bundle();
                info_failed.putString("com.galdarix.uhome.auth.result", "com.galdarix.uhome.result.loadfailed");
                sendUserInfoResult(getApplicationContext(), false, info_failed);
                finish();
                break;
        }
    }

    /**
     * Step one trades code for access_token and openid; step two uses both to fetch headimgurl and
     * nickname. A non-200 status at either step, a reply lacking any of those keys, or an I/O
     * error each end in one loadfailed broadcast. Example: a token reply with access_token A and
     * openid O gives the profile URL .../sns/userinfo?access_token=A&openid=O.
     */
    public void gainUserInfo(String code) {
        LogUtil.D("WX_Login", "enter the gain userInfo");
        String uri = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=YOUR_WX_APP_ID&" +
                "secret=YOUR_WX_APP_SECRET&" +
                "code=" + code + "&" +
                "grant_type=authorization_code";
        HttpGet get = new HttpGet(uri);
        HttpClient client = null;
        try {
            // Created inside try and tracked by the null-initialised variable, so finally shuts
            // down only a client that exists.
            client = new DefaultHttpClient();
            HttpResponse tokenResponse = client.execute(get);
            // Only 200 counts as success; any other status, such as 400 or 500, skips to the
            // loadfailed branch below.
            if (tokenResponse.getStatusLine().getStatusCode() == 200) {
                String tokenReply = EntityUtils.toString(tokenResponse.getEntity(), "UTF-8");
                LogUtil.D("WX_Login", "accessToken请求已返回");
                try {
                    JSONObject json = new JSONObject(tokenReply);
                    // The chained assignment keeps the value in the field for the success bundle
                    // and in a local for building the next URL.
                    String access_token = token = json.getString("access_token");
                    String openid = open_id = json.getString("openid");
                    String url_user = "https://api.weixin.qq.com/sns/userinfo?access_token="
                            + access_token + "&openid=" + openid;
                    HttpGet hg = new HttpGet(url_user);
                    // The same client makes the profile request; the token reply was read in full.
                    HttpResponse userResponse = client.execute(hg);
                    if (userResponse.getStatusLine().getStatusCode() == 200) {
                        String userReply = EntityUtils.toString(userResponse.getEntity(), "UTF-8");
                        LogUtil.D("WX_Login", "微信用户信息请求结果为:" + userReply);
                        System.out.println("WX_Login总信息:" + userReply);
                        JSONObject jo = new JSONObject(userReply);
                        // org.json getString throws JSONException for a missing key, so a 200
                        // reply without these keys, such as an error object, ends in the
                        // loadfailed catch below.
                        String headimgurl = jo.getString("headimgurl");
                        String nickname = jo.getString("nickname");
                        LogUtil.D("WX_Login", "微信用户头像地址为：" + headimgurl);
                        nick_name = nickname;
                        avatar_url = headimgurl;
                        System.out.println("WX_Login:sss" + headimgurl);
                        Bundle info_success = new Bundle();
                        info_success.putString("com.galdarix.uhome.wx.nickname", nick_name);
                        info_success.putString("com.galdarix.uhome.wx.avatarurl", avatar_url);
                        info_success.putString("com.galdarix.uhome.wx.token", token);
                        info_success.putString("com.galdarix.uhome.wx.openid", open_id);
                        sendUserInfoResult(getApplicationContext(), true, info_success);
                    } else {
                        Bundle info_failed = new Bundle();
                        info_failed.putString("com.galdarix.uhome.auth.result", "com.galdarix.uhome.result.loadfailed");
                        sendUserInfoResult(getApplicationContext(), false, info_failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Bundle info_failed = new Bundle();
                    info_failed.putString("com.galdarix.uhome.auth.result", "com.galdarix.uhome.result.loadfailed");
                    sendUserInfoResult(getApplicationContext(), false, info_failed);
                }
            } else {
                LogUtil.D("WXLOGIN", "request failed");
                Bundle info_failed = new Bundle();
                info_failed.putString("com.galdarix.uhome.auth.result", "com.galdarix.uhome.result.loadfailed");
                sendUserInfoResult(getApplicationContext(), false, info_failed);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Bundle info_failed = new Bundle();
            info_failed.putString("com.galdarix.uhome.auth.result", "com.galdarix.uhome.result.loadfailed");
            sendUserInfoResult(getApplicationContext(), false, info_failed);
        } catch (IOException e) {
            e.printStackTrace();
            Bundle info_failed = new Bundle();
            info_failed.putString("com.galdarix.uhome.auth.result", "com.galdarix.uhome.result.loadfailed");
            sendUserInfoResult(getApplicationContext(), false, info_failed);
        } finally {
            if (client != null) {
                // Runs on every path, including success, releasing the connections both requests
                // used.
                client.getConnectionManager().shutdown();
            }
        }
    }

}
