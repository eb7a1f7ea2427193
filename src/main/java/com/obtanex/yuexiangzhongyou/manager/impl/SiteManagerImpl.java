/*
 * Fetches petrol-site information for the home and payment screens and hands it, parsed into model
 * objects with Gson, to a HttpRequestListener. Each method joins its arguments into a key=value
 * text, encrypts it with AESUtils, URL-encodes it and sends it as the single "url" query parameter
 * of an asynchronous POST. The callback reads "status" and, on "1", decodes "result" as a list of
 * HomeSiteInfoModel for the home screen or as one PaySiteInfoModel for both payment queries. The
 * two payment queries also treat status "4" as a success that carries only a message. No state is
 * kept between calls.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.SiteManager;
import com.obtanex.yuexiangzhongyou.model.HomeSiteInfoModel;
import com.obtanex.yuexiangzhongyou.model.PaySiteInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteManagerImpl implements SiteManager {

    /**
     * Sends the user's position, oil type and address, and on success delivers a List of
     * HomeSiteInfoModel as the Result's data.
     */
    @Override
    public void getHomeSiteInfo(int userId, double lat, double lng, String oilType,
                                String address, long timeStamp, final HttpRequestListener listener) {
        // Values are joined without escaping, and doubles print through Double.toString. For
        // example, userId 7, lat 23.0, lng 113.25, oilType "92", address "A" and time 1000 give
        // "userId=7&lat=23.0&lng=113.25&oilType=92&address=A&time=1000".
        String data = "userId=" + userId + "&lat=" + lat + "&lng=" + lng+ "&oilType=" + oilType+ "&address=" + address+ "&time=" + timeStamp;
        String str = AESUtils.encrypt(data);
        str = URLEncoder.encode(str);
        String url = "http://app.service.example/zyp-mobile-zyzf/appin/querysiteinfo_v201.json";
        // All parameters travel in this one encrypted query value; the POST has no body.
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
                        // A null body, a non-"1" status and any JSONException all end in a
                        // FAILURE, so the listener is answered on every path.
                        if(jsonObject != null) {
                            try {
                                String code = jsonObject.getString("status");
                                if("1".equals(code)) {
                                    Gson gson = new Gson();
                                    List<HomeSiteInfoModel> list = new ArrayList<HomeSiteInfoModel>();
                                    // getJSONArray throws when "result" is missing or is not an
                                    // array, and that throw leads to the generic FAILURE in the
                                    // catch.
                                    JSONArray pArray = jsonObject.getJSONArray("result");
                                    int size = pArray.length();
                                    for (int i = 0; i < size; i++) {
                                        // Each element is cast to JSONObject, written back to JSON
                                        // text and decoded by Gson, so the JSON keys must match
                                        // HomeSiteInfoModel's fields.
                                        JSONObject jsonOb = (JSONObject) pArray.opt(i);
                                        String str = jsonOb.toString();
                                        HomeSiteInfoModel data = gson.fromJson(str, HomeSiteInfoModel.class);
                                        list.add(data);
                                    }
                                    // An empty "result" array still counts as success and delivers
                                    // an empty list, never null.
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", list));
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
     * Unlike getHomeSiteInfo, sends no address, and on status "1" expects "result" to be one
     * object decoded into a PaySiteInfoModel.
     */
    @Override
    public void getPaySiteInfo(int userId, double mCurrentLatitude, double mCurrentLongitude,
                               String oilType, long timeStamp, final HttpRequestListener listener) {
        String data = "userId=" + userId + "&lat=" + mCurrentLatitude + "&lng=" + mCurrentLongitude+ "&oilType=" + oilType+ "&time=" + timeStamp;
        String str = AESUtils.encrypt(data);
        str = URLEncoder.encode(str);
        String url = "http://app.service.example/zyp-mobile-zyzf/appin/paypagesiteinfo_v201.json";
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
                                String code = jsonObject.getString("status");
                                if("1".equals(code)) {
                                    Gson gson = new Gson();
                                    // The variable is named pArray but holds a JSONObject;
                                    // getJSONObject throws when "result" is not an object, which
                                    // yields a FAILURE.
                                    JSONObject pArray = jsonObject.getJSONObject("result");
                                    PaySiteInfoModel paySiteInfoModel = gson.fromJson(pArray.toString(), PaySiteInfoModel.class);
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", paySiteInfoModel));
                                }else if("4".equals(code)){
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, jsonObject.getString("message")));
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
     * Identifies the site by siteId instead of oil type; it posts to a different endpoint but
     * parses the reply the same way as getPaySiteInfo.
     */
    @Override
    public void getPayPageInfo(int userId, double mCurrentLatitude, double mCurrentLongitude,
                               int id, long timeStamp, final HttpRequestListener listener) {
        // The method's id argument is sent as siteId. Inside the callback overrides below, the
        // name id refers to the callback's own int parameter instead.
        String data = "userId=" + userId + "&lat=" + mCurrentLatitude + "&lng=" + mCurrentLongitude+ "&siteId=" + id + "&time=" + timeStamp;
        String str = AESUtils.encrypt(data);
        str = URLEncoder.encode(str);
        String url = "http://app.service.example/zyp-mobile-zyzf/appin/paypageinfobysiteinfo_v201.json";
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
                                String code = jsonObject.getString("status");
                                // Statuses "1" and "4" and the failure paths map to Results
                                // exactly as in getPaySiteInfo.
                                if("1".equals(code)) {
                                    Gson gson = new Gson();
                                    JSONObject pArray = jsonObject.getJSONObject("result");
                                    PaySiteInfoModel paySiteInfoModel = gson.fromJson(pArray.toString(), PaySiteInfoModel.class);
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", paySiteInfoModel));
                                }else if("4".equals(code)){
                                    listener.onResponse(new Result(Result.ReturnValue.SUCCESS, jsonObject.getString("message")));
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
