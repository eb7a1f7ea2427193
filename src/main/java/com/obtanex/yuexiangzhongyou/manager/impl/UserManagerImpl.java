/*
 * Sends five kinds of user requests to a remote server and turns each JSON reply into a Result for
 * the caller's listener. Every method follows the same steps. It joins its arguments into a
 * key=value query ending with time, encrypts that text with AESUtils, URL-encodes the ciphertext
 * and appends it as the single url parameter of a fixed endpoint. It then posts the request
 * through OkHttpUtils. The MyHttpCallBack handler reports SUCCESS only when the reply's status is
 * "1", and carries the server's message on any other status. A transport error, a null reply or a
 * missing JSON key all give FAILURE with the same fixed connection-error text.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.UserManager;
import com.obtanex.yuexiangzhongyou.model.HomeUserInfoModel;
import com.obtanex.yuexiangzhongyou.model.MarqueeModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.Result.ReturnValue;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManagerImpl implements UserManager {
    @Override
    public void getVerifyCode(final String userId, final String userPhone, final long time, final HttpRequestListener listener) {
        // The plaintext is an ampersand-joined query, for example userId=7, userPhone=555,
        // time=1000 gives userId=7&phoneNumber=555&time=1000. The values are concatenated as given
        // and are not escaped.
        String str = "userId=" + userId + "&phoneNumber=" + userPhone + "&time=" + time;
        String encryptURL = AESUtils.encrypt(str);
        // The ciphertext is URL-encoded so it travels intact as the value of one query parameter.
        // The one-argument encode uses the platform default charset.
        encryptURL = URLEncoder.encode(encryptURL);
        // All request data is in this encrypted url parameter, and the post is built with no body
        // fields.
        String url = "http://app.example/zyp-mobile-zyzf/appin/sendmessagecode.json" + "?url=" + encryptURL;
        OkHttpUtils.post()//
                .url(url)//
                .build()//
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The exception is dropped, so the listener only ever sees the fixed
                        // message and never the cause.
                        listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        // A null reply is reported exactly like a connection failure.
                        if (json != null) {
                            try {
                                String code = json.getString("status");
                                if ("1".equals(code)) {
                                    String result = json.getString("result");
                                    listener.onResponse(new Result(ReturnValue.SUCCESS, "", result));
                                } else {
                                    // If the reply has no message key, getString throws, and the
                                    // catch below reports the generic failure instead.
                                    listener.onResponse(new Result(ReturnValue.FAILURE, json.getString("message")));
                                }
                            } catch (JSONException e) {

                                // This is reached when status, result or message is absent or has
                                // the wrong type. Each of those cases becomes the same FAILURE as
                                // a network error.
                                listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                            }
                        } else {
                            listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                        }
                    }
                });
    }

    @Override
    public void login(final String userId, final String loginTel, final String deviceType, final String deviceId, final String verifyCode, final long time, final HttpRequestListener listener) {
        String str = "userId=" + userId + "&loginTel=" + loginTel + "&deviceType=" + deviceType + "&deviceId=" + deviceId + "&verifyCode=" + verifyCode + "&time=" + time;
        String encryptURL = AESUtils.encrypt(str);
        encryptURL = URLEncoder.encode(encryptURL);
        String url = "http://app.example/zyp-mobile-zyzf/appin/loginregister.json" + "?url=" + encryptURL;
        OkHttpUtils.post()//
                .url(url)//
                .build()//
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        if (json != null) {
                            try {
                                String code = json.getString("status");
                                if ("1".equals(code)) {
                                    // getInt needs a numeric result value. A non-numeric value
                                    // throws JSONException and ends in the generic failure.
                                    int result = json.getInt("result");
                                    listener.onResponse(new Result(ReturnValue.SUCCESS, "", result));
                                } else {
                                    listener.onResponse(new Result(ReturnValue.FAILURE, json.getString("message")));
                                }
                            } catch (JSONException e) {

                                listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                            }
                        } else {
                            listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                        }
                    }
                });
    }

    @Override
    public void updateUserRegisterId(final int userId, final String registrationID, final long time, final HttpRequestListener listener) {
        String str = "userId=" + userId + "&deviceId=" + registrationID + "&time=" + time;
        String encryptURL = AESUtils.encrypt(str);
        encryptURL = URLEncoder.encode(encryptURL);
        String url = "http://app.example/zyp-mobile-zyzf/appin/updatecustomedeviceid.json" + "?url=" + encryptURL;
        OkHttpUtils.post()//
                .url(url)//
                .build()//
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        if (json != null) {
                            try {
                                String code = json.getString("status");
                                if ("1".equals(code)) {
                                    listener.onResponse(new Result(ReturnValue.SUCCESS, ""));
                                } else {
                                    listener.onResponse(new Result(ReturnValue.FAILURE, json.getString("message")));
                                }
                            } catch (JSONException e) {

                                listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                            }
                        } else {
                            listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                        }
                    }
                });
    }

    @Override
    public void getHomeUserInfo(final int userId, final long time, final HttpRequestListener listener) {
        String str = "userId=" + userId + "&time=" + time;
        String encryptURL = AESUtils.encrypt(str);
        encryptURL = URLEncoder.encode(encryptURL);
        String url = "http://app.example/zyp-mobile-zyzf/appin/selectindexinfo.json" + "?url=" + encryptURL;
        OkHttpUtils.post()//
                .url(url)//
                .build()//
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        if (json != null) {
                            try {
                                String code = json.getString("status");
                                if ("1".equals(code)) {
                                    String result = json.getString("result");
                                    Gson gson = new Gson();
                                    // Gson fills fields by matching JSON keys to field names, and
                                    // keys it cannot match are skipped. A Gson parse error is not
                                    // a JSONException, so it is not handled by the catch below.
                                    HomeUserInfoModel homeUserInfoModel = gson.fromJson(result, HomeUserInfoModel.class);
                                    listener.onResponse(new Result(ReturnValue.SUCCESS, "", homeUserInfoModel));
                                } else {
                                    listener.onResponse(new Result(ReturnValue.FAILURE, json.getString("message")));
                                }
                            } catch (JSONException e) {

                                listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                            }
                        } else {
                            listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                        }
                    }
                });
    }

    @Override
    public void getHomeMarqueeInfo(final int userId, final long time, final HttpRequestListener listener) {
        String str = "userId=" + userId + "&time=" + time;
        String encryptURL = AESUtils.encrypt(str);
        encryptURL = URLEncoder.encode(encryptURL);
        String url = "http://app.example/zyp-mobile-zyzf/appin/querysysnoticelist.json" + "?url=" + encryptURL;
        OkHttpUtils.post()//
                .url(url)//
                .build()//
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        if (json != null) {
                            try {
                                String code = json.getString("status");
                                if ("1".equals(code)) {
                                    // One Gson instance is reused for every element.
                                    Gson gson = new Gson();
                                    List<MarqueeModel> list = new ArrayList<>();
                                    // result must be a JSON array, or this call throws
                                    // JSONException. An empty array gives SUCCESS with an empty
                                    // list.
                                    JSONArray pArray = json.getJSONArray("result");
                                    int length = pArray.length();
                                    for (int i = 0; i < length; i++) {
                                        // Each element must be a JSON object. Any other element
                                        // fails this cast with ClassCastException, which the
                                        // JSONException catch does not handle.
                                        JSONObject jsonOb = (JSONObject) pArray.opt(i);
                                        // The element is turned back into text because Gson here
                                        // parses strings, not org.json objects.
                                        String marqueeJson = jsonOb.toString();
                                        MarqueeModel data = gson.fromJson(marqueeJson, MarqueeModel.class);
                                        list.add(data);
                                    }
                                    listener.onResponse(new Result(ReturnValue.SUCCESS, "", list));
                                } else {
                                    listener.onResponse(new Result(ReturnValue.FAILURE, json.getString("message")));
                                }
                            } catch (JSONException e) {

                                listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                            }
                        } else {
                            listener.onResponse(new Result(ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                        }
                    }
                });
    }
}
