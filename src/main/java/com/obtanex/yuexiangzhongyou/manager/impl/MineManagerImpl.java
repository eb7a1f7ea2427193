/*
 * Implements the personal-center calls of MineManager as asynchronous HTTP POSTs, each reporting
 * back once through a HttpRequestListener with a Result. Most methods work the same way. They
 * build a query string from their arguments, pass it through AESUtils.encrypt, percent-encode it
 * and send it as the single url query value. uploadImage instead sends plain parameters with a
 * multipart file. Replies reach a MyHttpCallBack as a JSONObject: status "1" means success, and
 * any other status forwards the server's message. A null reply, transport error or JSONException
 * becomes a FAILURE carrying the same fixed connection-failure text. No fields are kept between
 * calls, so methods can be called in any order.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.MineManager;
import com.obtanex.yuexiangzhongyou.model.MineInfoModel;
import com.obtanex.yuexiangzhongyou.model.MineInformModel;
import com.obtanex.yuexiangzhongyou.model.MineIntegralModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心接口实现类
 */
public class MineManagerImpl implements MineManager {
    /**
     * Fetches the user's message list; on status "1" the result array becomes a list of
     * MineInformModel delivered as the Result payload.
     */
    @Override
    public void getMineInformList(int userId, long time, final HttpRequestListener listener) {
        // Worked example: userId 7 and time 1500 give "userId=7&time=1500", which is the whole
        // plaintext handed to encryption.
        String param = "userId=" + userId + "&time=" + time;
        // The whole query, not each value, is passed to AESUtils.encrypt, so the server receives
        // everything under the single name url.
        String parameter = AESUtils.encrypt(param);
        // The single-argument URLEncoder.encode uses the platform default charset; it escapes
        // reserved characters such as '+', '/' or '&' in the encrypted text so they travel as
        // literal data inside the url value.
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/customermsginfo.json?url=" + encodeParameter;
        // execute with a callback is asynchronous: this method returns at once and the listener is
        // called later from onError or onResponse below.
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                // The exception itself is not passed on; the caller only sees the fixed
                // connection-failure message.
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                // A null reply is reported exactly like a connection failure.
                if (response != null) {
                    try {
                        // getString throws JSONException when status is missing, which lands in
                        // the catch below and becomes a FAILURE instead of escaping the callback.
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            Gson gson = new Gson();
                            List<MineInformModel> mInforModels = new ArrayList<>();
                            // An empty array gives SUCCESS with an empty list; a missing or
                            // non-array result throws JSONException and reports FAILURE.
                            JSONArray pArray = response.getJSONArray("result");
                            int length = pArray.length();
                            for (int x = 0; x < length; x++) {
                                // opt returns the raw element and the cast takes it as a JSON
                                // object; its text form is then what Gson binds from.
                                JSONObject jsonOb = (JSONObject) pArray.opt(x);
                                String parentOrderJson = jsonOb.toString();
                                // Gson fills fields whose names match keys in the object and
                                // leaves the rest at their defaults; one Gson instance serves the
                                // whole loop.
                                MineInformModel mMineInforModel = gson.fromJson(parentOrderJson, MineInformModel.class);
                                mInforModels.add(mMineInforModel);
                            }
                            // The list keeps the server's order, one model per array element.
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", mInforModels));
                        } else {
                            // For any status other than "1" the server's own message is forwarded;
                            // if message is absent, getString throws and the fixed text is used
                            // instead.
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
     * Deletes one message, chosen by id, for the user; success carries no payload, only an empty
     * message string.
     */
    @Override
    public void deteleInform(int userId, int id, long time, final HttpRequestListener listener) {
        // Example: userId 7, id 42 and time 1500 give "userId=7&id=42&time=1500" before
        // encryption.
        String param = "userId=" + userId + "&id=" + id + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/deletecustomermsginfo.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                // Same handling as every other call: transport errors collapse into the fixed
                // message.
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        // Only status is checked; no result field is read, so a reply without one
                        // still counts as success.
                        if ("1".equals(status)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
     * Uploads a head image as a multipart POST; unlike the other calls, userId and time go into
     * the query string in plain form and the reply is taken as raw text.
     */
    @Override
    public void uploadImage(int userId, File file, long time, final HttpRequestListener listener) {
        String param = "userId=" + userId + "&time=" + time;
        // Uses a separate upload host and path; the parameters are appended unencrypted, e.g.
        // "?userId=7&time=1500".
        String url = "http://upload.example/zyp-mobile-zyzf/appreq/uploadheadimg?" + param;
        // The file goes under the form field "myfile", with the file's own name as the part's
        // filename.
        OkHttpUtils.post().url(url)
                .addFile("myfile", file.getName(), file)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(String response, int i) {
                if (response != null) {
                    // Any non-null body counts as success and is passed whole to the caller, who
                    // has to interpret whatever the server returned.
                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", response));
                } else {
                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                }
            }
        });
    }

    /**
     * Loads the user's profile; on status "1" the result object is bound to one MineInfoModel.
     */
    @Override
    public void getMineInfo(int userId, long time, final HttpRequestListener listener) {
        String param = "userId=" + userId + "&time=" + time;
        // Writes the plaintext parameters to the log at error level under tag 777, before they are
        // encrypted.
        Log.e("777", param);
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/selectpersonalinfo.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            Gson gson = new Gson();
                            // Here result must be a JSON object, not an array; anything else makes
                            // getJSONObject throw and FAILURE is reported.
                            JSONObject pArray = response.getJSONObject("result");
                            MineInfoModel mMineInfoModel = gson.fromJson(pArray.toString(), MineInfoModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", mMineInfoModel));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
     * Changes the nickname of profile id through updatepersonalinfo.json, the endpoint shared by
     * every edit method below; they differ only in which keys the plaintext carries.
     */
    @Override
    public void editNickName(int userId, int id, String nickName, long time, final HttpRequestListener listener) {
        // nickName is concatenated as is, so characters like '&' or '=' inside it become part of
        // the plaintext before encryption, and a null nickName becomes the text "null".
        String param = "userId=" + userId + "&id=" + id + "&nickName=" + nickName + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/updatepersonalinfo.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            // Success carries no payload; callers that show the new name must use
                            // the value they sent or reload through getMineInfo.
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
     * Same flow as editNickName, for the gender field.
     */
    @Override
    public void editGender(int userId, int id, String gender, long time, final HttpRequestListener listener) {
        // The server sees the value under the key sexName even though the argument is called
        // gender.
        String param = "userId=" + userId + "&id=" + id + "&sexName=" + gender + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/updatepersonalinfo.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                // Transport errors again map to the fixed message with no detail from the
                // exception.
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
     * Same flow as editNickName, for the birthday field.
     */
    @Override
    public void editBirthday(int userId, int id, String birthday, long time, final HttpRequestListener listener) {
        // birthday is sent exactly as the string given; no date format is applied or checked here,
        // so the caller decides what the server receives.
        String param = "userId=" + userId + "&id=" + id + "&birthday=" + birthday + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/updatepersonalinfo.json?url=" + encodeParameter;
        // Posts to the same update endpoint as the other edit methods.
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
     * Sends the home address together with its coordinates in one update request.
     */
    @Override
    public void editAddress(int userId, int id, String userAddress, double latitude, double longitude, long time, final HttpRequestListener listener) {
        // Doubles become text through Java concatenation: latitude 22.54 and longitude 114.05 give
        // "&homeLat=22.54&homeLng=114.05", while a very small value such as 0.0001 appears as
        // "1.0E-4".
        String param = "userId=" + userId + "&id=" + id + "&homeAddress=" + userAddress
                + "&homeLat=" + latitude + "&homeLng=" + longitude + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/updatepersonalinfo.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
                        }
                    } catch (JSONException e) {
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }
                } else {
                    // A null reply again ends as FAILURE with the fixed text.
                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                }
            }
        });
    }

    /**
     * Stores a head-image value on the profile; it takes a string rather than a file, and
     * uploadImage is the call in this class that sends file data.
     */
    @Override
    public void editHeadImg(int userId, int id, String headImg, long time, final HttpRequestListener listener) {
        // headImg is concatenated unchanged, like the other edited values.
        String param = "userId=" + userId + "&id=" + id + "&headImg=" + headImg + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/updatepersonalinfo.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
                        }
                    } catch (JSONException e) {
                        // A missing status or message key ends here as FAILURE.
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }
                } else {
                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                }
            }
        });
    }

    /**
     * Updates the stored state of message id through updatecustomermsginfo.json; only userId, id
     * and time are sent, so the kind of change is decided on the server.
     */
    @Override
    public void upDateInformState(int userId, int id, long time, final HttpRequestListener listener) {
        // Example: userId 7, id 42 and time 1500 give "userId=7&id=42&time=1500".
        String param = "userId=" + userId + "&id=" + id + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/updatecustomermsginfo.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
     * Fetches the user's total points; result is read with getString, so the caller receives text,
     * not a parsed number or model.
     */
    @Override
    public void getMineIntegral(int userId, long time, final HttpRequestListener listener) {
        String param = "userId=" + userId + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/querytotalintegral.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            // Android's JSONObject.getString turns a numeric result into its text,
                            // e.g. 120 becomes "120"; a missing result throws and reports FAILURE.
                            String result = response.getString("result");
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", result));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
     * Fetches the points history; parsing mirrors getMineInformList but binds each element to
     * MineIntegralModel.
     */
    @Override
    public void getMineIntegralList(int userId, long time, final HttpRequestListener listener) {
        String param = "userId=" + userId + "&time=" + time;
        String parameter = AESUtils.encrypt(param);
        String encodeParameter = URLEncoder.encode(parameter);
        String url = "http://api.example/zyp-mobile-zyzf/appin/queryintegrallist.json?url=" + encodeParameter;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int i) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject response, int i) {
                if (response != null) {
                    try {
                        String status = response.getString("status");
                        if ("1".equals(status)) {
                            Gson gson = new Gson();
                            List<MineIntegralModel> mMineIntegralList = new ArrayList<>();
                            // An empty array yields SUCCESS with an empty list; a non-array result
                            // throws and reports FAILURE.
                            JSONArray pArray = response.getJSONArray("result");
                            int length = pArray.length();
                            for (int x = 0; x < length; x++) {
                                JSONObject jsonOb = (JSONObject) pArray.opt(x);
                                String string = jsonOb.toString();
                                // Each element is bound on its own, so one model is added per
                                // array entry in server order.
                                MineIntegralModel mMineIntegralModel = gson.fromJson(string, MineIntegralModel.class);
                                mMineIntegralList.add(mMineIntegralModel);
                            }
                            // The list is the payload of the Result, typed only as the list built
                            // above.
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", mMineIntegralList));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, response.getString("message")));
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
