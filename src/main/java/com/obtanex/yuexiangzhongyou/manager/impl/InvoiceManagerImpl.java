/*
 * Sends the app's invoice requests to a remote service and turns each reply into a Result for the
 * caller's listener. Every method builds a plain key=value query string ending in a time value,
 * passes the whole string through AESUtils.encrypt, percent-encodes the output and sends it as the
 * single url parameter of a POST to a fixed endpoint. The reply arrives later in a MyHttpCallBack.
 * A status of "1" gives SUCCESS, with a Gson-built model or list where the endpoint returns data.
 * Any other status gives FAILURE with the server's message, and network errors, null replies or
 * missing keys give FAILURE with a fixed text. The class keeps no state, so the methods can be
 * called in any order and independently of one another.
 */
package com.obtanex.yuexiangzhongyou.manager.impl;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.MyHttpCallBack;
import com.obtanex.yuexiangzhongyou.manager.InvoiceManager;
import com.obtanex.yuexiangzhongyou.model.DefaultInvoiceModel;
import com.obtanex.yuexiangzhongyou.model.InvoiceDetailModel;
import com.obtanex.yuexiangzhongyou.model.InvoiceModel;
import com.obtanex.yuexiangzhongyou.model.InvoiceRecordDetailModel;
import com.obtanex.yuexiangzhongyou.model.InvoiceRecordModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.SiteInfoForInvoiceModel;
import com.obtanex.yuexiangzhongyou.model.WaitConcentrateInvoiceInfoModel;
import com.obtanex.yuexiangzhongyou.model.WaitInvoiceInfoModel;
import com.obtanex.yuexiangzhongyou.utils.AESUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: each call creates its own callback and Gson instance, so concurrent requests
 * share nothing inside this class.
 */
public class InvoiceManagerImpl implements InvoiceManager {

	// 添加发票地址
	@Override
	public void addInvoiceAddress(int customerId, String invoiceTitle, String companyTax, String companyBank, String companyAccount, String companyAddress,
		String companyPhone, long time, final HttpRequestListener listener) {
		// Values are joined in exactly as passed, so a null String becomes the text "null"
		// (invoiceTitle null gives "invoiceTitle=null"). The phone number travels under the key
		// comanyPhone as spelled here, and renaming that key changes what the server receives.
		String originalParams = "customerId=" + customerId + "&invoiceTitle=" + invoiceTitle + "&companyTax=" + companyTax + "&companyBank=" + companyBank
			+ "&companyAccount=" + companyAccount + "&comanyPhone=" + companyPhone + "&companyAddress=" + companyAddress + "&time=" + time;
		// The whole query string, time included, is encrypted as one piece, so the server sees
		// none of the keys in the clear; the order of the pairs is simply the order of
		// concatenation.
		String params = AESUtils.encrypt(originalParams);
		// Percent-encoding keeps every character of the encrypted text inside the one url value,
		// so nothing reserved in a query string can split it or end it early.
		params = URLEncoder.encode(params);
		// Everything rides in the query of the URL; the POST itself carries no form fields.
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/insertcustomerinvoice.json?url=" + params;

		// execute hands the request to OkHttpUtils and returns at once; the outcome reaches the
		// caller only through the listener, inside one of the two callbacks below.
		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				// A null reply is treated the same as a connection failure and gets the same fixed
				// message.
				if (json != null) {
					try {
						// getString throws JSONException when status is absent, and that exception
						// lands in the catch below, so a reply without status also gives the fixed
						// failure text.
						String status = json.getString("status");
						// Only the exact text "1" counts as success; any other status value, "0"
						// for example, takes the else branch.
						if ("1".equals(status)) {
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
						} else {
							// The server's own message is passed on; if the reply has no message
							// key, getString throws and the catch reports the fixed text instead.
							listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
						}
					} catch (JSONException e) {
						// Each branch of this handler makes one listener call, so the caller gets
						// a single Result for the reply whichever way parsing goes.
						listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
					}
				} else {
					listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
				}
			}
		});
	}

	// 编辑发票
	@Override
	public void editInvoiceAddress(int id, int customerId, String invoiceTitle, String companyTax, String companyBank, String companyAccount, String companyAddress,
		String companyPhone, long time, final HttpRequestListener listener) {
		// The invoice id comes first in the plain text, followed by the same keys that
		// addInvoiceAddress sends, comanyPhone spelling included.
		String originalParams = "id=" + id + "&customerId=" + customerId + "&invoiceTitle=" + invoiceTitle + "&companyTax=" + companyTax + "&companyBank=" + companyBank
			+ "&companyAccount=" + companyAccount + "&comanyPhone=" + companyPhone + "&companyAddress=" + companyAddress + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		// The plain text and reply handling match addInvoiceAddress; only the leading id pair and
		// this endpoint differ.
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/updatecustomerinvoicebyid.json?url=" + params;

		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						String status = json.getString("status");
						if ("1".equals(status)) {
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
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

	// 获取用户的发票地址信息
	@Override
	public void queryInvoiceAddress(int customerId, long time, final HttpRequestListener listener) {
		// Only the customer id and time are sent; the reply carries the customer's saved invoice
		// entries as a JSON array.
		String originalParams = "customerId=" + customerId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);

		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/querycustomerinvoicelist.json?url=" + params;
		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						// A new Gson is built for every reply; nothing is cached between calls.
						Gson gson = new Gson();
						String status = json.getString("status");
						if ("1".equals(status)) {
							List<InvoiceModel> missionList = new ArrayList<>();
							// getJSONArray throws JSONException when result is missing or is not
							// an array, and the catch turns that into the fixed failure text.
							JSONArray pArray = json.getJSONArray("result");
							int listSize = pArray.length();
							// Each array element is turned back into JSON text and parsed by Gson
							// on its own, so the list keeps the server's order; a result of three
							// objects gives a list of three, and an empty array gives SUCCESS with
							// an empty list.
							for (int n = 0; n < listSize; n++) {
								JSONObject jsonOb = (JSONObject) pArray.opt(n);
								String str = jsonOb.toString();
								InvoiceModel data = gson.fromJson(str, InvoiceModel.class);
								missionList.add(data);
							}
							// The list is handed over as the Result's third argument, which the
							// listener reads as the payload.
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", missionList));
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

	// 设置默认，删除发票
	@Override
	public void setupDefeultInfo(int customerInvoiceId, String typeFlag, int customerId, long time, final HttpRequestListener listener) {
		// One endpoint serves both actions named in the method's comment; typeFlag is passed
		// through unchanged and is the only value here that tells them apart.
		String originalParams = "customerInvoiceId=" + customerInvoiceId + "&typeFlag=" + typeFlag + "&customerId=" + customerId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/updatedelflaganddefaultflag.json?url=" + params;

		// A success carries no payload, so the caller must query again to see the changed list.
		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						String status = json.getString("status");
						if ("1".equals(status)) {
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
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

	// 查询发票信息
	@Override
	public void queryInvoiceDetailInfo(int customerInvoiceId, long time, final HttpRequestListener listener) {
		// Only the invoice entry id and time are sent; no customer id goes with this request.
		String originalParams = "customerInvoiceId=" + customerInvoiceId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/querycustomerinvoicebyid.json?url=" + params;

		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						Gson gson = new Gson();
						String status = json.getString("status");
						if ("1".equals(status)) {
							// The result value is read as text and handed to Gson, which builds
							// one InvoiceDetailModel; a reply without result throws JSONException
							// and ends in the fixed failure text.
							String res = json.getString("result");
							InvoiceDetailModel invoiceDetailModel = gson.fromJson(res, InvoiceDetailModel.class);
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", invoiceDetailModel));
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

	// 申请发票
	@Override
	public void applyInvoice(String orderIds, int invoiceType, int userId, String totalMoney, String invoiceTitle, String companyTax, String companyBank,
		String companyAccount, String comanyPhone, String companyAddress, String invoiceDesc, String receiveUserName,
		String receiveUserTel, String receiveAddress, long time, final HttpRequestListener listener) {
		// Sends the order ids as one String in a single orderIds pair, along with the amount as
		// text, the title and company details, the receiver's name, phone and address, and the
		// description, all under the keys written here.
		String originalParams = "orderIds=" + orderIds + "&invoiceType=" + invoiceType + "&userId=" + userId + "&totalMoney=" + totalMoney + "&invoiceTitle="
			+ invoiceTitle + "&companyTax=" + companyTax + "&companyBank=" + companyBank + "&companyAccount=" + companyAccount + "&comanyPhone=" + comanyPhone
			+ "&companyAddress=" + companyAddress + "&receiveUserName=" + receiveUserName + "&receiveUserTel=" + receiveUserTel + "&receiveAddress="
			+ receiveAddress + "&invoiceDesc=" + invoiceDesc + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		// The same endpoint as insertInvoice; the two requests differ only in which keys their
		// plain text carries.
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/insertinvoicerecord.json?url=" + params;

		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						String status = json.getString("status");
						if ("1".equals(status)) {
							// Success returns no record; the new application appears only through
							// a later getRecordList call.
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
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

	// 查询单个发票情况
	@Override
	public void queryInvoice(String orderId, long time, final HttpRequestListener listener) {
		// Takes one order id; the reply's result becomes a WaitInvoiceInfoModel.
		String originalParams = "orderId=" + orderId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/queryinvoicedesforsingle.json?url=" + params;
		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						Gson gson = new Gson();
						String status = json.getString("status");
						if ("1".equals(status)) {
							String res = json.getString("result");
							// Gson fills only the model fields whose names match keys in the
							// result object; keys with no matching field are ignored.
							WaitInvoiceInfoModel waitInvoiceInfoModel = gson.fromJson(res, WaitInvoiceInfoModel.class);
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", waitInvoiceInfoModel));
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

	// 查询多个发票情况
	@Override
	public void queryConcentrateInvoiceInfo(String orderId, long time, final HttpRequestListener listener) {
		// Builds the same plain text as queryInvoice; only the endpoint and the model built from
		// the reply differ.
		String originalParams = "orderId=" + orderId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/queryinvoicedesformulti.json?url=" + params;
		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						Gson gson = new Gson();
						String status = json.getString("status");
						if ("1".equals(status)) {
							String res = json.getString("result");
							// The object from the multi endpoint is parsed into
							// WaitConcentrateInvoiceInfoModel, not the single-order model, even
							// though the local variable keeps the single-order name.
							WaitConcentrateInvoiceInfoModel waitInvoiceInfoModel = gson.fromJson(res, WaitConcentrateInvoiceInfoModel.class);
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", waitInvoiceInfoModel));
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

	// 获取申请列表
	@Override
	public void getRecordList(int userId, long time, final HttpRequestListener listener) {
		// The applications are looked up by userId, while the saved invoice entries in
		// queryInvoiceAddress are keyed by customerId.
		String originalParams = "userId=" + userId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);

		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/queryinvoicerecordlist.json?url=" + params;
		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						Gson gson = new Gson();
						String status = json.getString("status");
						if ("1".equals(status)) {
							List<InvoiceRecordModel> missionList = new ArrayList<>();
							// Same array handling as queryInvoiceAddress: a missing result ends in
							// the fixed text, and an empty array gives an empty list.
							JSONArray pArray = json.getJSONArray("result");
							int listSize = pArray.length();
							for (int n = 0; n < listSize; n++) {
								JSONObject jsonOb = (JSONObject) pArray.opt(n);
								String str = jsonOb.toString();
								// Each element is parsed into an InvoiceRecordModel, a summary of
								// one application; the full view comes from queryRecordInfo.
								InvoiceRecordModel data = gson.fromJson(str, InvoiceRecordModel.class);
								missionList.add(data);
							}
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", missionList));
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

	// 获取申请详情
	@Override
	public void queryRecordInfo(String invoiceRecordId, long time, final HttpRequestListener listener) {
		// The record id is a String here and is placed in the plain text unchanged.
		String originalParams = "invoiceRecordId=" + invoiceRecordId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/queryinvoicerecordbyid.json?url=" + params;

		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						Gson gson = new Gson();
						String status = json.getString("status");
						if ("1".equals(status)) {
							String res = json.getString("result");
							// A single object is expected in result; a reply holding an array here
							// would not parse into InvoiceRecordDetailModel.
							InvoiceRecordDetailModel invoiceRecordDetailModel = gson.fromJson(res, InvoiceRecordDetailModel.class);
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", invoiceRecordDetailModel));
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

	// 获取默认的发票信息
	@Override
	public void getDefaultInvoiceInfo(int userId, long time, final HttpRequestListener listener) {
		// Sends the same userId and time pair as getRecordList; only the endpoint differs, and its
		// reply is one object rather than a list.
		String originalParams = "userId=" + userId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/querydefaultinvoiceinfo.json?url=" + params;

		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						Gson gson = new Gson();
						String status = json.getString("status");
						if ("1".equals(status)) {
							String res = json.getString("result");
							// The parsed DefaultInvoiceModel is passed as the payload for the
							// caller to use as the default invoice information.
							DefaultInvoiceModel defaultInvoiceModel = gson.fromJson(res, DefaultInvoiceModel.class);
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", defaultInvoiceModel));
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

	// 查询可开票的站点
	@Override
	public void getSiteInfoForInvoice(String searchParam, long time, final HttpRequestListener listener) {
		// The search text is placed in the plain text as given, so an empty searchParam is sent as
		// "searchParam=" followed by the time pair.
		String originalParams = "searchParam=" + searchParam + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/querysiteinfoforinvoice.json?url=" + params;

		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						Gson gson = new Gson();
						String status = json.getString("status");
						if ("1".equals(status)) {
							List<SiteInfoForInvoiceModel> missionList = new ArrayList<>();
							JSONArray pArray = json.getJSONArray("result");
							int listSize = pArray.length();
							for (int n = 0; n < listSize; n++) {
								JSONObject jsonOb = (JSONObject) pArray.opt(n);
								String str = jsonOb.toString();
								// Each site object becomes one SiteInfoForInvoiceModel, in the
								// order the server listed them.
								SiteInfoForInvoiceModel data = gson.fromJson(str, SiteInfoForInvoiceModel.class);
								missionList.add(data);
							}
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, "", missionList));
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

	// 按站点申请发票
	@Override
	public void insertInvoice(String orderIds, int invoiceType, int userId, String totalMoney, String invoiceTitle, String companyTax, String receiveUserName,
		String receiveUserTel, String receiveAddress, String invoiceDesc, int siteId, long time, final HttpRequestListener listener) {
		// Unlike applyInvoice, this plain text has no bank, account, phone or company address keys
		// and ends with siteId before time; invoiceDesc comes after receiveAddress in both.
		String originalParams = "orderIds=" + orderIds + "&invoiceType=" + invoiceType + "&userId=" + userId + "&totalMoney=" + totalMoney + "&invoiceTitle="
			+ invoiceTitle + "&companyTax=" + companyTax + "&receiveUserName=" + receiveUserName + "&receiveUserTel=" + receiveUserTel + "&receiveAddress="
			+ receiveAddress + "&invoiceDesc=" + invoiceDesc + "&siteId=" + siteId + "&time=" + time;
		String params = AESUtils.encrypt(originalParams);
		params = URLEncoder.encode(params);
		// Shares its endpoint with applyInvoice, so any change to this address affects both kinds
		// of application.
		String url = "http://app.fuel-service.example/zyp-mobile-zyzf/appin/insertinvoicerecord.json?url=" + params;
		OkHttpUtils.post().url(url).build().execute(new MyHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
			}

			@Override
			public void onResponse(JSONObject json, int id) {
				if (json != null) {
					try {
						String status = json.getString("status");
						if ("1".equals(status)) {
							// As in applyInvoice, success carries no payload; only the status
							// decides the outcome.
							listener.onResponse(new Result(Result.ReturnValue.SUCCESS, ""));
						} else {
							listener.onResponse(new Result(Result.ReturnValue.FAILURE, json.getString("message")));
						}
					} catch (JSONException e) {
						// A reply whose status is not "1" and which has no message key ends here
						// with the fixed text, not the server's reason.
						listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
					}
				} else {
					listener.onResponse(new Result(Result.ReturnValue.FAILURE, "出现异常，无法连接到服务器！"));
				}
			}
		});
	}
}
