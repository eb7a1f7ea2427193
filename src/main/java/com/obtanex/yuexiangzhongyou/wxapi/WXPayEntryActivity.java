/*
 * Shows the result of a WeChat Pay payment and offers ads and navigation afterwards. onCreate
 * takes the pay manager and shared preferences from ManagerFactory, binds the views, and loads
 * stored user and order values. It then wires the clicks, requests the ad bar, and finally hands
 * the launch intent to the WeChat API with this activity as handler. onResp switches the views to
 * success or failure by the response's error code. getPayResult and the Handler form a polling
 * loop that re-queries every 3 seconds while the server reports "2". Every exit goes through
 * finish, which sends a broadcast.
 */
package com.obtanex.yuexiangzhongyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obtanex.yuexiangzhongyou.IConstant;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.activity.pay.PayReceiptActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.AdBarModel;
import com.obtanex.yuexiangzhongyou.model.PayResultModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.NetworkImageHolderView;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

import java.util.List;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "YXZY.WXPayEntryActivity";
	private Button finish;
	private ImageView payResultIcon, ivBottomAd;
	private TextView headerRightText, queryHint, payMoney;
	private int userId, orderId;
	private String orderNo, defaultUserPhone;
	private PayManager payManager;
	private ConvenientBanner cbAd;
	private HeaderViewDate title;
	private SharedPreferences sp;
	private IWXAPI api;
	/**
	 * Last pay error code from onResp; it starts at 10000 until a pay response arrives, and finish
	 * compares it.
	 */
	private int error_code = 10000;
	/**
	 * Re-query counter, raised by the handler before each getPayResult call; polling stops once it
	 * passes 3.
	 */
	public int count = 0;
	public static final int QUERY_AGAIN = 0;
	/**
	 * Fixed query parameters for getAdBar; initData may change validFlag to "1".
	 */
	private String adType = "2",validFlag = "2", deviceType = "0", imgRule = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);

		// These must be set before initData, which reads sp and whose getAdBar call uses
		// payManager.
		payManager = ManagerFactory.getInstance().getPayManager();
		sp = ManagerFactory.getInstance().getSharedPreferences();
		initView();
		initData();
		// handleIntent runs last because onResp writes to views that initView must already have
		// bound.
		api = WXAPIFactory.createWXAPI(this, IConstant.LoanServer.APP_ID);
        api.handleIntent(this.getIntent(), this);

	}


	private void initView() {
		title = (HeaderViewDate) findViewById(R.id.pay_result_title);
		// Hidden here, so the label and listener that initData puts on it only matter if it is
		// made visible.
		headerRightText = title.getHeaderRightText();
		headerRightText.setVisibility(View.GONE);
		finish = (Button) findViewById(R.id.pay_result_finish);
		payResultIcon=(ImageView) findViewById(R.id.iv_pay_success_icon);
		queryHint=(TextView) findViewById(R.id.tv_query_hint);
		payMoney=(TextView) findViewById(R.id.tv_pay_money);
		cbAd = (ConvenientBanner) findViewById(R.id.cb_ad);
		ivBottomAd = (ImageView) findViewById(R.id.iv_bottom_ad);
	}

	private void initData() {
		// A missing value yields an empty order number and phone.
		orderNo = sp.getString("orderNo", "");
		// Falls back to user id 0 (no user) when none is stored.
		userId = sp.getInt("userId", 0);
		defaultUserPhone = sp.getString("defaultUserPhone", "");
		
		// validFlag becomes "1" only for this exact stored phone; every other phone sends "2".
		if ("13000000000".equals(defaultUserPhone)) {
			validFlag = "1";
		}

		title.getHeaderMiddleText().setText("支付结果");
		headerRightText.setTextSize(12);
		headerRightText.setText("查看支付详情");

		title.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXPayEntryActivity.this, HomeActivity.class);
				intent.putExtra("chooseType", "home");
				startActivity(intent);
				finish();
			}
		});


		headerRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXPayEntryActivity.this, PayReceiptActivity.class);
				// orderId stays 0 until a getPayResult response falls into its final else branch.
				intent.putExtra("id", orderId);
				startActivity(intent);
			}
		});

		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WXPayEntryActivity.this, HomeActivity.class);
				intent.putExtra("chooseType", "home");
				startActivity(intent);
				finish();

			}
		});


		getAdBar();
	}

	/**
	 * Wall-clock milliseconds, sent as a timestamp parameter with each pay manager request.
	 */
	public long getTime(){
		return System.currentTimeMillis();
	}

	/**
	 * 获取广告条
	 */
	private void getAdBar() {

		payManager.getAdBar(userId,adType,validFlag,deviceType,imgRule,getTime(), new HttpRequestListener() {

			@Override
			public void onResponse(Result result) {

				// A failed result is ignored, so both ad views keep their layout visibility.
				if (result.isSuccess()) {
					// Unchecked cast: a success result here must carry a List of AdBarModel.
					final List<AdBarModel> list = (List<AdBarModel>)result.getObject();

					setAdBar(list);

				}

			}
		});

	}

	/**
	 * 设置广告
	 * @param list
     */
	private void setAdBar(final List<AdBarModel> list) {

		// Exactly one ad shows as a static image; any other size, including zero, uses the
		// auto-scrolling banner.
		if (list.size() == 1) {
			cbAd.setVisibility(View.GONE);
			ivBottomAd.setVisibility(View.VISIBLE);
			XGlide.init(this).display(ivBottomAd, list.get(0).getImgUrl());
			ivBottomAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is read at click time and opened with ACTION_VIEW only when
					// StringUtils.isEmpty rejects it as empty.
					String targetUrl = list.get(0).getClickUrl();

					if (!StringUtils.isEmpty(targetUrl)) {
						Uri uri = Uri.parse(targetUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}

				}
			});

		} else {
			cbAd.setVisibility(View.VISIBLE);
			ivBottomAd.setVisibility(View.GONE);
			cbAd.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
				@Override
				public NetworkImageHolderView createHolder() {
					return new NetworkImageHolderView();
				}
			}, list);

			// Pages advance every 2000 ms.
			cbAd.startTurning(2000);

		}


	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent rather than the launch
		// one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Only pay responses are handled; any other response type leaves the views unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			error_code = resp.errCode;

			if (error_code == BaseResp.ErrCode.ERR_OK) {

				payResultIcon.setVisibility(View.VISIBLE);
				queryHint.setVisibility(View.VISIBLE);
				payMoney.setVisibility(View.VISIBLE);
				finish.setVisibility(View.VISIBLE);
				finish.setBackgroundResource(R.mipmap.pay_success_confirm);
				payResultIcon.setImageResource(R.mipmap.pay_result_success);
				queryHint.setText("支付成功");
				// The amount comes from preferences with "元" appended; a missing value shows just
				// "元".
				payMoney.setText(sp.getString("userRealPayMoney", "")+"元");

			} else {
				Log.e("BaseResp", "" + error_code);
				showPayFailed();
			}

		}

	}


	/**
	 * 获取支付结果
	 */
	private void getPayResult() {


		payManager.getPayResult( userId, orderNo, getTime(), new HttpRequestListener() {

			@Override
			public void onResponse(Result result) {
				if (result.isSuccess()) {
					String code = result.getReason();
					// Reason "2" means still pending. count starts at 0 and the handler raises it
					// before each re-query, so at most four re-queries run 3 s apart; a "2"
					// arriving with count 4 shows failure.
					if ("2".equals(code)) {
						if (count > 3) {
							showPayFailed();
						} else {
							Message message = Message.obtain();
							message.what = QUERY_AGAIN;
							handler.sendMessageDelayed(message, 3000);
						}
					} else if ("0".equals(code)) {
						showPayFailed();
					} else if("-3".equals(code)) {
						showPayFailed();
					}else if("500".equals(code)) {
						showPayFailed();
					}else {
						// Any other reason code counts as paid and stores orderId for the receipt
						// screen; the views are not changed here.
						PayResultModel payResultModel = (PayResultModel)result.getObject();
						orderId = payResultModel.getOrderId();
					}
				} else {
					// A failed request only shows its reason as a toast and schedules no retry.
					Toast.makeText(WXPayEntryActivity.this, result.getReason(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 * Delayed QUERY_AGAIN messages therefore run getPayResult on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case QUERY_AGAIN:
					count++;
					getPayResult();
					break;
				default:
					break;
			}
		}
	};


	private void showPayFailed(){
		// payMoney is reused to show the failure text, and the hint is hidden.
		payResultIcon.setVisibility(View.VISIBLE);
		payMoney.setVisibility(View.VISIBLE);
		finish.setVisibility(View.VISIBLE);
		queryHint.setVisibility(View.GONE);
		payResultIcon.setImageResource(R.mipmap.pay_result_failed);
		payMoney.setText("支付失败");
		finish.setBackgroundResource(R.mipmap.pay_again);
	}

	public void onSubmit(View view) {
		// finish also sends the broadcast.
		finish();
	}

	/**
	 * 关闭页面并发送广播
	 */
	@Override
	public void finish() {
		super.finish();
		// The broadcast goes out after super.finish; the intent has no action or extras.
		Intent intent = new Intent();

		if (error_code == BaseResp.ErrCode.ERR_OK) {

		}
		else if (error_code == BaseResp.ErrCode.ERR_COMM) {

		} else {

		}
		sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Back opens HomeActivity on its home tab rather than simply returning to the previous
		// screen.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("chooseType", "home");
		startActivity(intent);
		finish();

	}
}
