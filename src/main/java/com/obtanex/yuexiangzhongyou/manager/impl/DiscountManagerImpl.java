/*
 * Fetches a user's coupon list and the detail of one coupon from the fuel-service backend. Each
 * method joins its arguments into a plain query string, encrypts it with AESUtils, URL-encodes the
 * encrypted text and POSTs it as the lone url query parameter. The reply arrives later in an
 * anonymous MyHttpCallBack, which turns it into a Result for the caller's listener: SUCCESS with
 * Gson-built models when status is "1", otherwise FAILURE carrying the server's message or a fixed
 * connection-error text. Each callback path calls the listener exactly once, so callers always get
 * one answer per callback.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.DiscountManager;
import com.obtanex.yuexiangzhongyou.model.DiscountDetailModel;
import com.obtanex.yuexiangzhongyou.model.DiscountModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountManagerImpl implements DiscountManager {

    @Override
    public void getDiscountList(int userId, int usedFlag, int deviceType, int imgType,
                                long time, final HttpRequestListener listener) {
        // Values are joined as is, in a fixed order; for example userId 7, usedFlag 0, deviceType
        // 1, imgType 2, time 123 gives "userId=7&usedFlag=0&deviceType=1&imgType=2&time=123",
        // which is then encrypted as one string.
        String json = "userId=" + userId + "&usedFlag=" + usedFlag + "&deviceType=" + deviceType + "&imgType=" + imgType + "&time=" + time;
        String url = "http://app.fuelservice.example/zyp-mobile-zyzf/appin/querycustomercoupon.json";
        String s = AESUtils.encrypt(json);
        // Encoding keeps any '&', '=' or '+' in the encrypted text inside the single url value
        // instead of splitting it into extra parameters.
        json = URLEncoder.encode(s);
        url = url + "?url=" + json;
        // The request carries no form body; everything the server needs travels in the encrypted
        // query string built above.
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures are reported with the same text as parse failures, and the
                // exception itself is not passed on.
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject != null) {
                    try {
                        String status = jsonObject.getString("status");
                        // Any status other than the string "1" counts as a server-side refusal.
                        if ("1".equals(status)) {
                            Gson gson = new Gson();
                            List<DiscountModel> dataList = new ArrayList<>();
                            // An empty "result" array still yields SUCCESS, with an empty list.
                            JSONArray resultDataArr = jsonObject.getJSONArray("result");
                            int len = resultDataArr.length();
                            for (int i = 0; i < len; i++) {
                                // Each array element is re-serialised to text so Gson can map it
                                // onto DiscountModel.
                                JSONObject result_json = (JSONObject) resultDataArr.opt(i);
                                String s = result_json.toString();
                                DiscountModel data = gson.fromJson(s, DiscountModel.class);
                                dataList.add(data);
                            }
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", dataList));
                        } else {
                            // If "message" is missing, getString throws and the catch below
                            // reports the fixed text instead.
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, jsonObject.getString("message")));
                        }
                    } catch (JSONException e) {
                        // Reached when "status", "result" or "message" is absent or of the wrong
                        // type.
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }
                } else {
                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                }
            }
        });
    }

    @Override
    public void getDiscountDetailInfo(int userId, int cardPackageId, int deviceType, int imgType,
                                      long time, final HttpRequestListener listener) {
        String json = "userId=" + userId + "&cardPackageId=" + cardPackageId + "&deviceType=" + deviceType + "&imgType=" + imgType + "&time=" + time;
        String url = "http://app.fuelservice.example/zyp-mobile-zyzf/appin/querycustomercoupondetailv101.json";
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
                            // Unlike the list call, "result" must be a single object here; an
                            // array makes getJSONObject throw and ends in the catch below.
                            JSONObject resultDataArr = jsonObject.getJSONObject("result");
                            DiscountDetailModel data = gson.fromJson(resultDataArr.toString(), DiscountDetailModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", data));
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
