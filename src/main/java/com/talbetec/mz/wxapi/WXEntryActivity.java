/*
 * WeChat opens this activity with its result. handle passes the intent to the shared IWXAPI, which
 * calls back onReq or onResp, and each path finishes the activity. For a successful SendAuth
 * answer, getUserInfo runs on its own thread and calls wxApiUrl twice. First the code is exchanged
 * for an access token and openid, which then fetch the user's info, posted to MainActivity on its
 * UI thread. Any failure on that thread is only logged.
 */
package com.talbetec.mz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talbetec.mz.AFApplication;
import com.talbetec.mz.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat's answer to the login request: the code is exchanged for the user's info, which goes to the game.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "WXEntryActivity";
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // false means the intent held nothing WeChat's API could handle.
        if (!MainActivity.getIwxapi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp type = " + resp.getType() + " errCode = " + resp.errCode);
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = ((SendAuth.Resp) resp).code;
            // Network calls may not run on the main thread. This thread outlives the activity,
            // which finishes at once, and reports through MainActivity instead.
            new Thread(() -> getUserInfo(code)).start();
        }
        finish();
    }

    // code → access token and openid → user info
    private void getUserInfo(String code) {
        HttpUrl api = HttpUrl.get(AFApplication.getInstance().wxApiUrl);
        try {
            // Each path is appended to the path of wxApiUrl.
            JSONObject token = fetch(api.newBuilder().addPathSegments("sns/oauth2/access_token")
                    .addQueryParameter("appid", MainActivity.APP_ID)
                    .addQueryParameter("secret", MainActivity.APP_SECRET)
                    .addQueryParameter("code", code)
                    .addQueryParameter("grant_type", "authorization_code").build());
            JSONObject userInfo = fetch(api.newBuilder().addPathSegments("sns/userinfo")
                    .addQueryParameter("access_token", token.getString("access_token"))
                    .addQueryParameter("openid", token.getString("openid")).build());
            MainActivity mainActivity = MainActivity.getInstance();
            mainActivity.runOnUiThread(() -> mainActivity.setWXid(userInfo));
        } catch (Exception e) {
            Log.e(TAG, "getUserInfo: " + e);
        }
    }

    private JSONObject fetch(HttpUrl url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            JSONObject json = new JSONObject(response.body().string());
            // Failure is judged from the body: a reply with an errcode field becomes an
            // IOException carrying the path and the whole reply.
            if (json.has("errcode")) throw new IOException(url.encodedPath() + " answered " + json);
            return json;
        }
    }
}
