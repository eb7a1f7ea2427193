/*
 * Manages a user's cars against the same backend: listing their cars, listing car brands, adding a
 * car and updating one. Every method follows one pattern: build a plain key=value query string,
 * encrypt it with AESUtils, URL-encode it and POST it as the url parameter, then map the
 * asynchronous reply onto a Result for the listener. The two query methods read a "result" array
 * and turn each element into a model with Gson, while the two write methods only check status and
 * return an empty SUCCESS. No state is shared between calls, so they may run in any order.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.MineCarManager;
import com.obtanex.yuexiangzhongyou.model.CarBrandModel;
import com.obtanex.yuexiangzhongyou.model.MineCarInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineCarManagerImpl implements MineCarManager {
    @Override
    public void getMineCarList(int userId, long time, final HttpRequestListener listener) {
        // The list queries send only the user id and the time value, in that order.
        String json = "userId=" + userId + "&time=" + time;
        String url = "http://app.fuelservice.example/zyp-mobile-zyzf/appin/querycustomercar.json";
        String s = AESUtils.encrypt(json);
        json = URLEncoder.encode(s);
        url = url + "?url=" + json;
        // The listener is called from the callback, not before this method returns.
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject != null) {
                    try {
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            Gson gson = new Gson();
                            List<MineCarInfoModel> dataList = new ArrayList<>();
                            // "result" must be an array; a missing key or an object makes
                            // getJSONArray throw, and the catch reports the fixed error text.
                            JSONArray resultDataArr = jsonObject.getJSONArray("result");
                            int len = resultDataArr.length();
                            for (int i = 0; i < len; i++) {
                                // Each element is read as an object, re-serialised and mapped onto
                                // MineCarInfoModel; the list keeps the server's order.
                                JSONObject result_json = (JSONObject) resultDataArr.opt(i);
                                String s = result_json.toString();
                                MineCarInfoModel data = gson.fromJson(s, MineCarInfoModel.class);
                                dataList.add(data);
                            }
                            // A user with no cars gets SUCCESS with an empty list, not FAILURE.
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", dataList));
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

    @Override
    public void getAllCarBrand(int userId, long time, final HttpRequestListener listener) {
        String json = "userId=" + userId + "&time=" + time;
        // Uses the same parameters as the car list, so the brand list is requested per user.
        String url = "http://app.fuelservice.example/zyp-mobile-zyzf/appin/querycarandrlist.json";
        String s = AESUtils.encrypt(json);
        json = URLEncoder.encode(s);
        url = url + "?url=" + json;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject != null) {
                    try {
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            Gson gson = new Gson();
                            List<CarBrandModel> dataList = new ArrayList<>();
                            // Parsing mirrors the car list, but each element becomes a
                            // CarBrandModel.
                            JSONArray resultDataArr = jsonObject.getJSONArray("result");
                            int len = resultDataArr.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject result_json = (JSONObject) resultDataArr.opt(i);
                                String s = result_json.toString();
                                CarBrandModel data = gson.fromJson(s, CarBrandModel.class);
                                dataList.add(data);
                            }
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", dataList));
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

    @Override
    public void addCar(int userId, int brandId, int modelId, int colorId, String carNumber,
                       String oilType, int defaultFlag, long time, final HttpRequestListener listener) {
        // The method's parameter names differ from the server's keys: brandId is sent as
        // carBrandId, modelId as carType, colorId as carColor, carNumber as carNo and oilType as
        // oilNo. For example brandId 3, modelId 5, colorId 2, carNumber "A123", oilType "92",
        // defaultFlag 1 and time 123 give
        // "userId=...&carBrandId=3&carType=5&carColor=2&carNo=A123&oilNo=92&defaultFlag=1&time=123".
        String json = "userId=" + userId + "&carBrandId=" + brandId + "&carType=" + modelId + "&carColor=" + colorId +
                "&carNo=" + carNumber + "&oilNo=" + oilType + "&defaultFlag=" + defaultFlag + "&time=" + time;
        // The string values are placed in the query text before encryption; only the encrypted
        // result is URL-encoded.
        String url = "http://app.fuelservice.example/zyp-mobile-zyzf/appin/addcustomercar.json";
        String s = AESUtils.encrypt(json);
        json = URLEncoder.encode(s);
        url = url + "?url=" + json;
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject != null) {
                    try {
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            // A successful add returns no data; callers wanting the new car must
                            // fetch the list again.
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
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

    @Override
    public void setCarInfo(int userId, int id, int carBrandId, int carType, int carColor,
                           String carNo, String oilNo, int defaultFlag, int delFlag, long time, final HttpRequestListener listener) {
        // The same update call carries delFlag, so whether it edits or removes the car depends on
        // the flag value the caller sends; id picks the car record.
        String json = "userId=" + userId + "&id=" + id + "&carBrandId=" + carBrandId + "&carType=" + carType +
                "&carColor=" + carColor + "&carNo=" + carNo + "&oilNo=" + oilNo + "&defaultFlag=" + defaultFlag +
                "&delFlag=" + delFlag + "&time=" + time;
        String url = "http://app.fuelservice.example/zyp-mobile-zyzf/appin/updatecustomercar.json";
        String s = AESUtils.encrypt(json);
        json = URLEncoder.encode(s);
        url = url + "?url=" + json;
        // Inside the callback the int id parameter hides the car's id; the callback code only uses
        // the listener.
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject != null) {
                    try {
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            // As with add, success carries no payload, only an empty message.
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
                        } else {
                            // The server's message is passed through untranslated for the caller
                            // to show.
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, jsonObject.getString("message")));
                        }
                    } catch (JSONException e) {
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }
                } else {
                    // A null reply from the callback is treated the same as a failed connection.
                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                }
            }
        });
    }
}
