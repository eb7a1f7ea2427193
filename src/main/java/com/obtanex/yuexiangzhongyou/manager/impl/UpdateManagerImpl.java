/*
 * Asks the server for version information about the app and passes it to a HttpRequestListener.
 * checkUpdate encrypts userId and a timestamp with AESUtils, URL-encodes the result, sends it as
 * the "url" query value of an asynchronous POST, and on status 1 decodes "result" into a
 * VersionBean with Gson. Every other outcome becomes a FAILURE Result.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.UpdateManager;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.VersionBean;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManagerImpl implements UpdateManager {
    @Override
    public void checkUpdate(String userId, long timeStamp, final HttpRequestListener listener) {
        // Builds the same "userId=...&time=..." text as string concatenation would; userId "5"
        // with time 99 gives "userId=5&time=99".
        StringBuffer data = new StringBuffer().append("userId").append("=").append(userId).append("&").append("time").append("=").append(timeStamp);
        String str = AESUtils.encrypt(data.toString());
        str = URLEncoder.encode(str);
        String url = "http://app.service.example/zyp-mobile-zyzf/appin/queryversionmanagerinfo.json";
        url = url + "?url=" + str;
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError( Call call, Exception e, int id) {
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        if(jsonObject != null) {
                            try {
                                // Unlike the other managers, status is read with getInt. A numeric
                                // string such as "1" is accepted, but a non-numeric status throws
                                // and lands in the catch as a FAILURE.
                                int code = jsonObject.getInt("status");
                                // The int is turned back into text, so the check is true only for
                                // the number 1.
                                if("1".equals(code + "")) {
                                    Gson gson = new Gson();
                                    // "result" must be a JSON object whose keys match
                                    // VersionBean's fields; a missing or non-object value raises
                                    // JSONException and gives a FAILURE.
                                    JSONObject pArray = jsonObject.getJSONObject("result");
                                    VersionBean versionBean = gson.fromJson(pArray.toString(), VersionBean.class);
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "",versionBean ));
                                } else {
                                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, jsonObject.getString("message")));
                                }
                            } catch (JSONException e) {
                                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                            }
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                        }
                    }
                });
    }
}
