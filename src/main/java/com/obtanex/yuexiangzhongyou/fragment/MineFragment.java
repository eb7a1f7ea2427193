/*
 * Profile tab. It shows the user's nickname and avatar, points total, and badges for
 * pending-payment and completed order counts. Taps on its rows open native screens or web pages
 * built with the stored user id. Each figure comes from an asynchronous request through a manager
 * whose callback updates the views, and the user id is read from shared preferences on every call.
 * Requests are sent from initData, onStart, onResume and when the fragment is shown again.
 */
package com.obtanex.yuexiangzhongyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.about.AboutUsActivity;
import com.obtanex.yuexiangzhongyou.activity.car.MineCarInfoActivity;
import com.obtanex.yuexiangzhongyou.activity.inform.MineInformActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.InvoiceManageActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.MineConsumeRecordActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.MineInfoActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.MineIntegralActivity;
import com.obtanex.yuexiangzhongyou.activity.store.WebViewActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.MineManager;
import com.obtanex.yuexiangzhongyou.manager.ShopManager;
import com.obtanex.yuexiangzhongyou.model.MineInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout layout_user_info;
	private RelativeLayout layout_pending_payment;
	private RelativeLayout layout_not_received;
	private RelativeLayout layout_about_me;
	private RelativeLayout layut_order_completed;
	private RelativeLayout layout_refueling_record;// 加油记录
	private RelativeLayout layout_my_card;
	private RelativeLayout layout_address_manager;// 地址管理
	private RelativeLayout layout_invoice_manager;// 发票管理

	private LinearLayout layout_message;

	private TextView text_username;

	private TextView text_hint_pending_payment;
	private TextView text_hint_not_received;
	private TextView tvMineIntegral;
	private RelativeLayout relMineIntegral;

	private ImageView image_userheader;
	private MineInfoModel bean;
	private ShopManager shopManager;
	private MineManager mineManager;
	/**
	 * Points total as last returned by the server. It is null until a request succeeds and is
	 * passed as-is to the points screen.
	 */
	private String userTotalIntegral;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(context, R.layout.fragment_mine, null);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// shopManager is fetched here and mineManager in initData. Both exist before any request,
		// because BaseFragment runs initWidget and then initData before returning the view.
		shopManager = ManagerFactory.getInstance().getShopManager();
		layout_user_info = (RelativeLayout) parentView.findViewById(R.id.layout_user_info);
		layout_message = (LinearLayout) parentView.findViewById(R.id.layout_message);
		layout_pending_payment = (RelativeLayout) parentView.findViewById(R.id.layout_pending_payment);
		layout_not_received = (RelativeLayout) parentView.findViewById(R.id.layout_not_received);
		layut_order_completed = (RelativeLayout) parentView.findViewById(R.id.layut_order_completed);
		layout_refueling_record = (RelativeLayout) parentView.findViewById(R.id.layout_refueling_record);
		layout_about_me = (RelativeLayout) parentView.findViewById(R.id.layout_about_me);
		layout_my_card = (RelativeLayout) parentView.findViewById(R.id.layout_my_card);
		layout_invoice_manager = (RelativeLayout) parentView.findViewById(R.id.layout_invoice_manager);
		layout_address_manager = (RelativeLayout) parentView.findViewById(R.id.layout_address_manager);
		text_username = (TextView) parentView.findViewById(R.id.text_username);
		text_hint_pending_payment = (TextView) parentView.findViewById(R.id.text_hint_pending_payment);
		text_hint_not_received = (TextView) parentView.findViewById(R.id.text_hint_not_received);
		image_userheader = (ImageView) parentView.findViewById(R.id.image_userheader);
		relMineIntegral = (RelativeLayout) parentView.findViewById(R.id.rel_mine_integral);
		tvMineIntegral = (TextView) parentView.findViewById(R.id.tv_mine_integral);

		// One listener, this fragment, serves every row; onClick tells the rows apart by view id.
		layout_user_info.setOnClickListener(this);
		layout_message.setOnClickListener(this);
		layout_pending_payment.setOnClickListener(this);
		layout_not_received.setOnClickListener(this);
		layut_order_completed.setOnClickListener(this);
		layout_refueling_record.setOnClickListener(this);
		layout_my_card.setOnClickListener(this);
		layout_address_manager.setOnClickListener(this);
		layout_about_me.setOnClickListener(this);
		layout_my_card.setOnClickListener(this);
		layout_about_me.setOnClickListener(this);
		relMineIntegral.setOnClickListener(this);
		layout_invoice_manager.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		super.initData();
		// Must come before getUserIntegral, which calls through mineManager.
		mineManager = ManagerFactory.getInstance().getMineManager();

		// The name stays blank until the profile request fills it.
		text_username.setText("");

		getUserIntegral();

	}

	/**
	 * 获取我的积分总数
	 */
	private void getUserIntegral() {
		// A user id of 0 is sent when none is stored.
		mineManager.getMineIntegral(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", 0),
				getTime(), new HttpRequestListener() {

					@Override
					public void onResponse(Result result) {
						if (result.isSuccess()) {
							// The success payload is cast to String and shown with the points
							// suffix.
							userTotalIntegral = (String) result.getObject();
							tvMineIntegral.setText(userTotalIntegral + "积分");
						} else {
							Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * onStart has already requested the profile and order counts, so on a normal start each of
	 * those requests goes out twice. The points request also went out from initData.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getUserOrderNum();
		getUserInfo();
		getUserIntegral();

	}

	/**
	 * Only the points are refreshed when the fragment becomes visible again; the profile and order
	 * counts wait for onStart or onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getUserIntegral();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_user_info:
			startActivity(new Intent(context, MineInfoActivity.class));
			break;

		case R.id.layout_message:
			startActivity(new Intent(context, MineInformActivity.class));
			break;
		case R.id.layout_pending_payment:
			// The three order rows open the same web screen with the same title and differ only in
			// the page path. Here -1 is appended when no user id is stored, unlike the 0 sent with
			// the requests.
			Intent pending_payment = new Intent(getActivity(), WebViewActivity.class);
			pending_payment.putExtra("titleName", "我的订单");
			pending_payment.putExtra("url", "http://shop.fuelapp.example/zyp-web-onlineshop/querypaymentorder.html?userId="
					+ ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1));
			startActivity(pending_payment);
			break;
		case R.id.layout_not_received:
			Intent not_received = new Intent(getActivity(), WebViewActivity.class);
			not_received.putExtra("titleName", "我的订单");
			not_received.putExtra("url", "http://shop.fuelapp.example/zyp-web-onlineshop/queryrevicedorders.html?userId="
					+ ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1));
			startActivity(not_received);
			break;
		case R.id.layut_order_completed:
			Intent order_completed = new Intent(getActivity(), WebViewActivity.class);
			order_completed.putExtra("titleName", "我的订单");
			order_completed.putExtra("url", "http://shop.fuelapp.example/zyp-web-onlineshop/queryOverdorders.html?userId="
					+ ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1));
			startActivity(order_completed);
			break;

		case R.id.layout_refueling_record: // 加油记录
			startActivity(new Intent(context, MineConsumeRecordActivity.class));
			break;

		case R.id.layout_my_card:
			startActivity(new Intent(context, MineCarInfoActivity.class));
			break;

		case R.id.rel_mine_integral:
			// Passes the cached total, which may still be null if no points response has
			// succeeded.
			Intent intent = new Intent(context, MineIntegralActivity.class);
			intent.putExtra("integral", userTotalIntegral);
			startActivity(intent);
			break;

		case R.id.layout_address_manager:
			// Address management is also a web page, keyed by the same user id.
			Intent address_manager = new Intent(getActivity(), WebViewActivity.class);
			address_manager.putExtra("titleName", "地址管理");
			address_manager.putExtra("url", "http://shop.fuelapp.example/zyp-web-onlineshop/addressmanagePage.html?userId="
					+ ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1));
			startActivity(address_manager);
			break;

		case R.id.layout_invoice_manager: // 发票管理
			startActivity(new Intent(getActivity(), InvoiceManageActivity.class));
			break;

		case R.id.layout_about_me:
			startActivity(new Intent(context, AboutUsActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 获取用户待付款和待收货订单数量
	 */
	private void getUserOrderNum() {
		// This request takes the user id as a string; the mineManager calls take an int.
		shopManager.getOrderNum("" + ManagerFactory.getInstance().getSharedPreferences().getInt("userId", 0),
				getTime(), new HttpRequestListener() {

					@Override
					public void onResponse(Result result) {

						if (result.isSuccess()) {
							JSONObject object;
							try {
								// The payload's string form is parsed as JSON. For example,
								// {"stayPayNum":2,"completeNum":0} shows "2" on the
								// pending-payment badge and hides the not-received badge.
								object = new JSONObject(result.getObject().toString());
								int stayPayNum = object.getInt("stayPayNum");
								int completeNum = object.getInt("completeNum");

								if (stayPayNum > 0) {
									text_hint_pending_payment.setText(stayPayNum + "");
									text_hint_pending_payment.setVisibility(View.VISIBLE);
								} else {
									text_hint_pending_payment.setVisibility(View.GONE);
								}
								// completeNum drives the not-received badge; a count of zero or
								// less hides it.
								if (completeNum > 0) {
									text_hint_not_received.setText(completeNum + "");
									text_hint_not_received.setVisibility(View.VISIBLE);
								} else {
									text_hint_not_received.setVisibility(View.GONE);
								}

							} catch (JSONException e) {
								// Both keys are read before any view changes, so on malformed JSON
								// or a missing key the badges keep whatever they showed before.
								e.printStackTrace();

							}

						} else {
							Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		getUserInfo();
		getUserOrderNum();
	}

	private void getUserInfo() {
		// The non-cancelable loading dialog stays up until a response arrives. It is dismissed
		// first, whether or not the request succeeded.
		showDialog();
		mineManager.getMineInfo(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", 0), getTime(),
				new HttpRequestListener() {

					@Override
					public void onResponse(Result result) {
						dismissDialog();
						if (result.isSuccess()) {
							// The payload is cast to MineInfoModel and kept in bean before the
							// views are refreshed.
							bean = (MineInfoModel) result.getObject();
							setData();

						} else {
							Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Fills the name and avatar from bean; a null bean or an empty nickname shows blank text.
	 */
	private void setData() {
		if (bean != null) {
			if (!StringUtils.isEmpty(bean.getNickName())) {

				text_username.setText(bean.getNickName());
			} else {
				text_username.setText("");
			}

		} else {
			text_username.setText("");
		}

		// The avatar fallback follows sexName: 男 uses the male image, 女 the female one, and any
		// other value the male one. With a null bean the avatar is left untouched.
		if (bean != null && "男".equals(bean.getSexName())) {
			XGlide.init(context).displayCircle(image_userheader, bean.getHeadImg(), R.mipmap.default_header_man);
		} else if (bean != null && "女".equals(bean.getSexName())) {
			XGlide.init(context).displayCircle(image_userheader, bean.getHeadImg(), R.mipmap.default_header_woman);
		} else if (bean != null) {
			XGlide.init(context).displayCircle(image_userheader, bean.getHeadImg(), R.mipmap.default_header_man);
		}

	}

}
