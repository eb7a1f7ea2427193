/*
 * Implements the payment client calls: each method sends one POST to a backend endpoint and
 * reports the outcome to the caller's HttpRequestListener as a Result. Most methods join their
 * arguments into a key=value text, encrypt it with AESUtils, percent-encode the ciphertext and
 * send it as the only url query parameter. The two store calls post plain form fields instead, and
 * the test call sends nothing. Responses arrive as a JSONObject through MyHttpCallBack; in most
 * handlers a status of "1" turns the result field into a model, a list or a string, and any other
 * status becomes a FAILURE carrying the server's message. Connection errors, a null body and JSON
 * read errors all end in the same fixed FAILURE text, which says an exception occurred and the
 * server could not be reached.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.AdBarModel;
import com.obtanex.yuexiangzhongyou.model.ConcentrateInvoiceModel;
import com.obtanex.yuexiangzhongyou.model.DiscountModel;
import com.obtanex.yuexiangzhongyou.model.OrderModel;
import com.obtanex.yuexiangzhongyou.model.OrderPayInfoModel;
import com.obtanex.yuexiangzhongyou.model.PayResultModel;
import com.obtanex.yuexiangzhongyou.model.ReceiptModel;
import com.obtanex.yuexiangzhongyou.model.RecordModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.WXQRCodeModel;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve every caller and calls may be made in any order; each
 * listener is captured only by its own anonymous callback.
 */
public class PayManagerImpl implements PayManager {
    /**
     * Fetches the user's payment records for the given time, and on status "1" maps the result
     * object to a single RecordModel rather than a list.
     */
    @Override
    public void getPayRecord(int userId, long time, final HttpRequestListener listener) {
        // Plain text before encryption, with values joined as they are; for example userId 7 and
        // time 1500 give userId=7&time=1500.
        String reqParam="userId="+userId+"&time="+time;
        String bean = AESUtils.encrypt(reqParam);
        // The ciphertext is percent-encoded so that characters such as +, / or = reach the server
        // unchanged inside the url parameter, instead of being read as a space or a separator; the
        // one-argument form uses the platform's default charset.
        String encode = URLEncoder.encode(bean);
        StringBuilder sbu=new StringBuilder();
        sbu.append("http://app.payservice.example");
        sbu.append("/zyp-mobile-zyzf/appin/querycustomerorderselfv204.json");
        sbu.append("?url=");
        sbu.append(encode);
        String url=sbu.toString();
        // The POST has an empty body because all the data travels in the query string. Each
        // handled branch below reports to the listener once.
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The exception is dropped, so the caller cannot tell a transport failure from a
                // bad reply; both get the same fixed text.
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        // getString throws JSONException when status is absent, which sends
                        // control to the catch below and the generic failure text.
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            Gson gson = new Gson();
                            // result must be a JSON object here; an array or a missing key throws
                            // JSONException.
                            JSONObject pArray = json.getJSONObject("result");
                            // Gson parses the object's text a second time into RecordModel; JSON
                            // fields with no matching model field are skipped.
                            RecordModel data = gson.fromJson(pArray.toString(), RecordModel.class);
                            // On success the message is empty and the model travels as the
                            // Result's data.
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", data));
                        }else{
                            // On any other status the server's message is passed through; if the
                            // reply has no message key, the throw lands in the catch and the
                            // generic text is sent instead.
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Fetches the receipt for one payment record by its id, following the same steps as
     * getPayRecord but with the extra id field and a ReceiptModel result.
     */
    @Override
    public void getPayReceipt(int id, int userId, long time, final HttpRequestListener listener) {
        // Field order is userId, id, time; for example id 12, userId 7 and time 1500 give
        // userId=7&id=12&time=1500.
        String reqParam="userId="+userId+"&id="+id+"&time="+time;
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sbu=new StringBuilder();
        sbu.append("http://app.payservice.example");
        sbu.append("/zyp-mobile-zyzf/appin/querycustomerorderbyid.json");
        sbu.append("?url=");
        sbu.append(encode);
        String url = sbu.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            // Inside these callbacks id is the request id supplied by the HTTP library, and it
            // hides the method's record id parameter.
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            Gson gson = new Gson();
                            JSONObject pArray = json.getJSONObject("result");
                            // A reply whose result object lacks fields the model expects still
                            // parses; those model fields keep their defaults.
                            ReceiptModel data = gson.fromJson(pArray.toString(), ReceiptModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", data));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Places a fuel order by sending the station, oil grade, gun, amounts, pay type, coupon
     * package, source and car, and maps the result to OrderModel.
     */
    @Override
    public void getReqOrderInfo(int userId, String channelId, int siteId, String oilNo, String oilGunNo, double payMoney,
                                double totalMoney, int payType, int cardPackageId, String sourceName, int customerCarId, String customerCarNo,
                                long time, final HttpRequestListener listener) {
        // String arguments should not contain & or =, because they are appended unescaped and
        // would change the pairs the server reads. A null String is written as the text null, and
        // doubles print in Java form, so a payMoney of 200 becomes 200.0.
        StringBuilder stringBuilder = new StringBuilder();
        // The car number key here is CustomerCarNo with a capital C, the same as in
        // getSFTWechatPay, while getOrderPayInfo sends customerCarNo.
        stringBuilder.append("userId=").append(userId).append("&channelId=").append(channelId)
                .append("&siteId=").append(siteId).append("&oilNo=").append(oilNo)
                .append("&oilGunNo=").append(oilGunNo).append("&payMoney=").append(payMoney)
                .append("&totalMoney=").append(totalMoney)
                .append("&payType=").append(payType)
                .append("&cardPackageId=").append(cardPackageId)
                .append("&sourceName=").append(sourceName)
                .append("&customerCarId=").append(customerCarId)
                .append("&CustomerCarNo=").append(customerCarNo)
                .append("&time=").append(time);
        String reqParam = stringBuilder.toString();
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb=new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/customerorder_v201.json");
        sb.append("?url=");
        sb.append(encode);
        String url = sb.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any network or HTTP failure reported by the library ends here, with no detail
                // kept.
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            // result is read with getString, so Gson receives text; calling
                            // toString on that String returns it unchanged.
                            String pArray = json.getString("result");
                            Gson gson = new Gson();
                            OrderModel data = gson.fromJson(pArray.toString(), OrderModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", data));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * 获取最优惠劵
     */
    @Override
    public void getBestDiscount(int userId, String payMoney, int siteId, int cityId, long time, final HttpRequestListener listener) {
        // payMoney is a String and is sent exactly as the caller formatted it, so "88.50" stays
        // 88.50, whereas the double amounts in other methods would print as 88.5. The result is
        // mapped to one DiscountModel.
        StringBuilder reb=new StringBuilder();
        reb.append("userId=").append(userId).append("&payMoney=").append(payMoney)
                .append("&siteId=").append(siteId).append("&cityId=").append(cityId)
                .append("&time=").append(time);
        String reqParam = reb.toString();
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb=new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/querybestcoupon.json");
        sb.append("?url=");
        sb.append(encode);
        String url = sb.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json!=null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            Gson gson=new Gson();
                            String pArray = json.getString("result");
                            // Only the coupon chosen by the server comes back, as a single
                            // DiscountModel.
                            DiscountModel discountModel = gson.fromJson(pArray.toString(), DiscountModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", discountModel));
                        } else {
                            // The message is read before the Result is built, so a missing key
                            // throws before the listener is called, and the catch reports instead.
                            String msg=json.getString("message");
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, msg));
                        }
                    } catch (JSONException e) {
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }
                }else{
                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                }
            }
        });
    }



    /**
     * Polls the outcome of a payment by order number. Several statuses count as SUCCESS here, so
     * callers must read the Result's message, which holds the status, to tell them apart.
     */
    @Override
    public void getPayResult(int userId, String orderNo, long time, final HttpRequestListener listener) {
        String reqParam = "userId=" + userId + "&orderNo=" + orderNo+"&time="+time;
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/appcallback.json");
        sb.append("?url=");
        sb.append(encode);
        String payUrl = sb.toString();
        OkHttpUtils.post().url(payUrl).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        // Status "1": the result object becomes a PayResultModel, and "1" goes
                        // into the message slot rather than an empty string.
                        if ("1".equals(code)) {
                            JSONObject result = json.getJSONObject("result");
                            Gson gson = new Gson();
                            PayResultModel payResultModel = gson.fromJson(result.toString(), PayResultModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, code, payResultModel));
                        } else if ("2".equals(code)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, code, code));
                        } else if ("0".equals(code)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, code, code));
                        } else if ("-3".equals(code)) {
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, code, code));
                        }else if ("500".equals(code)){
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, code, code));
                        } else {
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Loads a list of banner entries filtered by type, valid flag, device type and image rule; the
     * adType argument is sent under the key type.
     */
    @Override
    public void getAdBar(int userId, String adType, String validFlag, String deviceType, String imgRule, long time, final HttpRequestListener listener) {
        // Built by plain concatenation, so a null String argument is sent as the text null and the
        // same unescaped-value rule applies.
        String reqParam = "userId=" + userId + "&type="+ adType+"&validFlag="+ validFlag+"&deviceType="+deviceType+"&imgRule="+imgRule+"&time="+time;
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/querybannerlist.json");
        sb.append("?url=");
        sb.append(encode);
        String adBarUrl = sb.toString();
        OkHttpUtils.post().url(adBarUrl).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            Gson gson=new Gson();
                            List<AdBarModel> list=new ArrayList<AdBarModel>();
                            // result must be an array here; an empty array yields an empty list,
                            // which is still reported as SUCCESS.
                            JSONArray pArray = json.getJSONArray("result");
                            for (int i = 0, count = pArray.length(); i < count; i++) {
                                // Each element is cast to JSONObject, so every entry must be an
                                // object; the list keeps the server's order.
                                JSONObject jsonOb = (JSONObject) pArray.opt(i);
                                String str = jsonOb.toString();
                                // One Gson instance serves every element, and each element is
                                // parsed from its own JSON text.
                                AdBarModel data = gson.fromJson(str, AdBarModel.class);
                                list.add(data);
                            }
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", list));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Requests a WeChat QR code from a fixed endpoint with no parameters and no encryption; the
     * result object maps to WXQRCodeModel.
     */
    @Override
    public void getReqOrderInfoTest(final HttpRequestListener listener) {
        String reqUrl= "http://192.168.0.132:8090/zyp-mobile-zyzf/appreq/h5wechatpaytest.json";
        OkHttpUtils.post().url(reqUrl).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            Gson gson = new Gson();
                            JSONObject pArray = json.getJSONObject("result");
                            WXQRCodeModel codeModel = gson.fromJson(pArray.toString(), WXQRCodeModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", codeModel));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Pays for an online store order; orderId and payType go as plain form fields to the shop
     * service rather than through the encrypted url parameter.
     */
    @Override
    public void storePay(String orderId,String payType, final HttpRequestListener listener) {
        OkHttpUtils.post().url("http://shop.payservice.example/zyp-web-onlineshop/onlineshoppay.json")
                .addParams("orderId", orderId)
                .addParams("payType",payType)
                .build()
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    	// This is the only onError in the class that prints its stack trace before
                    	// reporting.
                    	e.printStackTrace();
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        if(json!=null){
            	        	try {
                                String code = json.getString("status");
                                if("1".equals(code)){
                                	// A fresh JSONObject is built from the reply's text, and its
                                	// result object is handed on as JSON text rather than a model,
                                	// leaving parsing to the caller.
                                	JSONObject jsonObject=new JSONObject(json.toString());
                                	JSONObject result = jsonObject.getJSONObject("result");
                                	listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "",result.toString()));
                                }else{
                                    listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
                                }
        					} catch (JSONException e) {
        						listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
        					}
            	        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                        }
                    }
                });
    }

    /**
     * Queries a store payment's outcome with userId and accountId as form fields; the time
     * argument is not part of the request.
     */
    @Override
    public void storePayResult(String userId, String accountId, long time, final HttpRequestListener listener) {
        OkHttpUtils.post().url("http://shop.payservice.example/zyp-web-onlineshop/onlineshopappcallback.json")
                .addParams("userId", userId)
                .addParams("accountId", accountId)
                .build()
                .execute(new MyHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        if(json!=null){
            	        	try {
            	        		// There is no status check: whatever status arrives becomes a
            	        		// SUCCESS, with the status string as the message and the result
            	        		// text as the data, so status "0" gives SUCCESS, "0" and the
            	        		// result. Besides connection errors and a null body, only a
            	        		// missing status or result key leads to FAILURE.
            	        		String code = json.getString("status");
            	        		listener.onResponse(new Result(Result.ReturnValue.SUCCESS, code,json.getString("result")));
        					} catch (JSONException e) {
        						listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
        					}
            	        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
                        }
                    }
                });
    }


    /**
     * Fetches the pay types offered for an app type; the result is returned as raw text for the
     * caller to parse.
     */
    @Override
    public void getPayType(int appType, long time, final HttpRequestListener listener) {
        String reqParam = "appType=" + appType + "&time=" + time;
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/queryapppaytype.json");
        sb.append("?url=");
        sb.append(encode);
        String url = sb.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            String result = json.getString("result");
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "",result));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Places an order through a separate endpoint with the same fields as getReqOrderInfo plus
     * deviceType, and returns the result as raw text rather than an OrderModel.
     */
    @Override
    public void getSFTWechatPay(int userId, String channelId, int deviceType, int siteId, String selectOilNo, String selectGunNo, double realPayMoney,
                                Double totalMoney, int payType, int cardPackageId, String sourceName, int customerCarId, String selectCarNo, long time, final HttpRequestListener listener) {
        StringBuilder stringBuilder = new StringBuilder();
        // totalMoney is a boxed Double, so a null value is appended as the text null instead of
        // throwing, while realPayMoney is a primitive and cannot be null.
        stringBuilder.append("userId=").append(userId).append("&channelId=").append(channelId)
                .append("&deviceType=").append(deviceType)
                .append("&siteId=").append(siteId).append("&oilNo=").append(selectOilNo)
                .append("&oilGunNo=").append(selectGunNo).append("&payMoney=").append(realPayMoney)
                .append("&totalMoney=").append(totalMoney)
                .append("&payType=").append(payType)
                .append("&cardPackageId=").append(cardPackageId)
                .append("&sourceName=").append(sourceName)
                .append("&customerCarId=").append(customerCarId)
                .append("&CustomerCarNo=").append(selectCarNo)
                .append("&time=").append(time);
        String reqParam = stringBuilder.toString();
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/customerordersheng.json");
        sb.append("?url=");
        sb.append(encode);
        String url = sb.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            String result = json.getString("result");
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "",result));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Loads the user's invoice list, mapping each array element to ConcentrateInvoiceModel in the
     * server's order.
     */
    @Override
    public void getInvoiceRecord(int userId, long time, final HttpRequestListener listener) {
        String reqParam = "userId=" + userId + "&time=" + time;
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/queryinvoicelistself.json");
        sb.append("?url=");
        sb.append(encode);
        String url = sb.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            Gson gson = new Gson();
                            List<ConcentrateInvoiceModel> list = new ArrayList<ConcentrateInvoiceModel>();
                            // An empty array gives an empty list with SUCCESS, and the cast below
                            // requires every element to be an object.
                            JSONArray pArray = json.getJSONArray("result");
                            for (int i = 0, count = pArray.length(); i < count; i++) {
                                JSONObject jsonOb = (JSONObject) pArray.opt(i);
                                String str = jsonOb.toString();
                                ConcentrateInvoiceModel data = gson.fromJson(str, ConcentrateInvoiceModel.class);
                                list.add(data);
                            }
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", list));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Confirms refuelling for an order; on success the server's message text becomes the data and
     * the message slot stays empty.
     */
    @Override
    public void confirmRefule(int orderId, long time, final HttpRequestListener listener) {
        String reqParam = "orderId=" + orderId + "&time=" + time;
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/sureoiloperation.json");
        sb.append("?url=");
        sb.append(encode);
        String url = sb.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            // Even on status "1" the message key is read, so a success reply
                            // without it ends in the generic FAILURE.
                            String message = json.getString("message");
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "",message));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Loads the defaults for the pay page of a station for this user, mapped to OrderPayInfoModel.
     */
    @Override
    public void getOrderPayDefaultInfo(int userId, int siteId, long time, final HttpRequestListener listener) {
        String reqParam = "userId=" + userId + "&siteId=" + siteId+"&time="+time;
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb = new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/querycustomerinfoforpaypage.json");
        sb.append("?url=");
        sb.append(encode);
        String url = sb.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            String result = json.getString("result");
                            Gson gson = new Gson();
                            // The result text goes straight to Gson; a result that is not an
                            // object fails in Gson rather than in the JSON reader.
                            OrderPayInfoModel orderPayInfoModel = gson.fromJson(result, OrderPayInfoModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "",orderPayInfoModel));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
     * Creates an advance order that includes invoice details and maps the result to OrderModel;
     * unlike getReqOrderInfo, it sends customerCarNo and adds invoiceFlag, invoiceTitle and
     * companyTax.
     */
    @Override
    public void getOrderPayInfo(int userId, int siteId, String selectCarNo, int customerCarId, double realPayMoney,
                                Double totalMoney, int payType, String oilNo, int cardPackageId, int invoiceFlag, String invoiceTitle,
                                String companyTax, String sourceName, long time, final HttpRequestListener listener) {
        // Values are appended unescaped, in the order shown; for example realPayMoney 150 and
        // totalMoney 160 give payMoney=150.0&totalMoney=160.0, and a null totalMoney prints as
        // null.
        StringBuilder reb=new StringBuilder();
        reb.append("userId=").append(userId).append("&siteId=").append(siteId)
                .append("&customerCarNo=").append(selectCarNo).append("&customerCarId=").append(customerCarId)
                .append("&payMoney=").append(realPayMoney).append("&totalMoney=").append(totalMoney)
                .append("&payType=").append(payType).append("&oilNo=").append(oilNo)
                .append("&cardPackageId=").append(cardPackageId).append("&invoiceFlag=").append(invoiceFlag)
                .append("&invoiceTitle=").append(invoiceTitle).append("&companyTax=").append(companyTax)
                .append("&sourceName=").append(sourceName).append("&time=").append(time);
        String reqParam = reb.toString();
        String bean = AESUtils.encrypt(reqParam);
        String encode = URLEncoder.encode(bean);
        StringBuilder sb=new StringBuilder();
        sb.append("http://app.payservice.example");
        sb.append("/zyp-mobile-zyzf/appin/customerorderadvance.json");
        sb.append("?url=");
        sb.append(encode);
        String url = sb.toString();
        OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
            }

            @Override
            public void onResponse(JSONObject json, int id) {
                if (json != null) {
                    try {
                        String code = json.getString("status");
                        if ("1".equals(code)) {//和后台协定 status=1 表示返回成功，0表示失败
                            String pArray = json.getString("result");
                            Gson gson=new Gson();
                            OrderModel data = gson.fromJson(pArray.toString(), OrderModel.class);
                            listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", data));
                        }else{
                            listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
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
