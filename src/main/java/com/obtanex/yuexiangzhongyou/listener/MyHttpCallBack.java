/*
 * Callback base that reads the whole response body as a string and parses it into a JSONObject for
 * subclasses to handle.
 */
package com.obtanex.yuexiangzhongyou.listener;

import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * <p>Description: 把服务器返回的内容解析成JSONObject（status、message、result）。</p>
 */
public abstract class MyHttpCallBack extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        return new JSONObject(response.body().string());
    }
}
