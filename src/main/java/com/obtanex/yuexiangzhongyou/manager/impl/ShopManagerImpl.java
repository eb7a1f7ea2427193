/*
 * Asks the remote service about its online shop and about a user's order count, and reports each
 * outcome to a HttpRequestListener as a Result. Each method starts one asynchronous POST through
 * OkHttpUtils and returns at once. Its anonymous MyHttpCallBack later turns a transport error, a
 * null body, malformed JSON, a status other than "1", or success into a FAILURE or SUCCESS Result.
 * The class has no fields, so calls share no state and need no particular order.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.ShopManager;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.net.URLEncoder;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopManagerImpl implements ShopManager {

    /**
     * Sends a parameterless POST and, on status "1", hands the response's "result" value to the
     * listener as the Result's data.
     */
    @Override
    public void getSwitchState(final HttpRequestListener listener) {
        String url = "http://app.service.example/zyp-mobile-zyzf/appreq/queryonlineshopswitch.json";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError( Call call, Exception e, int id ) {
                        e.printStackTrace();
                        // Each branch of the callback calls listener.onResponse once, so the
                        // caller is answered whether the request fails, the body is missing or the
                        // status is rejected.
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器!"));
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        if (jsonObject != null) {
                            try {
                                // On Android, org.json's getString also accepts a numeric status,
                                // turning 1 into "1", so the comparison below works whether the
                                // server sends a number or a string. A missing "status" key throws
                                // and ends in the catch branch.
                                String code = jsonObject.getString("status");
                                Log.e("111",jsonObject.toString());
                                if ("1".equals(code)) {
                                    // getString passes "result" on as a string whatever JSON type
                                    // it holds; a missing key throws JSONException and turns this
                                    // into a FAILURE.
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "",jsonObject.getString("result")));
                                } else {
                                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, jsonObject.getString("message")));
                                }
                            } catch (JSONException e) {
                                // The three fallback messages differ only in their count of
                                // trailing exclamation marks: one for onError, two for a JSON
                                // error and three for a null body. That count alone tells which
                                // path produced a failure.
                                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器!!"));
                            }
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器!!!"));
                        }
                    }
                });
    }

    @Override
    public void getOrderNum( String userId, long timeStamp, final HttpRequestListener listener) {
        // Builds the plain text that is encrypted below; userId "12" with timeStamp 1000 gives
        // "userId=12&time=1000".
        String data = "userId=" + userId + "&time=" + timeStamp;
        String str = AESUtils.encrypt(data);
        // The encrypted text is URL-encoded so it can be sent as one query value whatever
        // characters it contains.
        str = URLEncoder.encode(str);
        // The only parameter the server receives is the encrypted "url" query value; the POST
        // carries no body.
        String url = "http://app.service.example/zyp-mobile-zyzf/appin/ordercountnum.json" + "?url=" + str;
        Log.e("ORDER",url);
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError( Call call, Exception e, int id ) {
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        if (jsonObject != null) {
                            try {
                                String code = jsonObject.getString("status");
                                Log.e("ORDER",jsonObject.toString());
                                if ("1".equals(code)) {
                                    // Reads "result" from a fresh parse of the same response text,
                                    // giving the same string as reading jsonObject directly.
                                    JSONObject result = new JSONObject(jsonObject.toString());
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", result.getString("result")));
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

    /**
     * Same request and reply handling as getSwitchState, aimed at the shop index endpoint; only
     * the address and the log tag differ.
     */
    @Override
    public void getFlagUrl( final HttpRequestListener listener) {
        String url = "http://app.service.example/zyp-mobile-zyzf/appreq/queryonlineshopindex.json";
        OkHttpUtils.post()
                .url(url)
                .build()
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError( Call call, Exception e, int id ) {
                        e.printStackTrace();
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器!"));
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        if (jsonObject != null) {
                            try {
                                String code = jsonObject.getString("status");
                                Log.e("777",jsonObject.toString());
                                if ("1".equals(code)) {
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "",jsonObject.getString("result")));
                                } else {
                                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, jsonObject.getString("message")));
                                }
                            } catch (JSONException e) {
                                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器!!"));
                            }
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器!!!"));
                        }
                    }
                });
    }
}
