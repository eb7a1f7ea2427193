/*
 * Runs the refuel payment screen: it reads the station info passed in the intent under "siteInfo",
 * lets the user pick a plate, a pump gun and an amount, and then opens PayTypeActivity with
 * everything chosen. The amount only gets a payable value after a best-discount query, which runs
 * when the keyboard for the amount field closes. The query result sets realPayMoney, cardId and
 * sourceName, which the pay button reads. initData needs setRootView to have set sp and payManager
 * first, and initWidget to have bound the views.
 */
package com.obtanex.yuexiangzhongyou.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.adapter.SelectCityAdapter;
import com.obtanex.yuexiangzhongyou.adapter.SelectGunAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.DiscountModel;
import com.obtanex.yuexiangzhongyou.model.HomeSiteInfoListCarsModel;
import com.obtanex.yuexiangzhongyou.model.PaySiteInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.ScreenUtil;
import com.obtanex.yuexiangzhongyou.utils.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity handles the plate panel, gun panel and city panel clicks through a single onClick
 * switched on view id.
 */
public class RefuelPayActivity extends BaseActivity implements OnClickListener {

	private HeaderViewDate title;

	private RelativeLayout relUserCarNo;
	private TextView tvUserCarNo;
	private RelativeLayout relCarNoShadow;
	private TextView tvCancleSelectCarNo;
	private TextView tvConfirmSelectCarNo;
	private EditText edAddCarNo;

	private RelativeLayout relSelectGunShadow;
	private RelativeLayout relSelectGun;
	private TextView tvSelectGunCancle;
	private GridView selectGunGridView;
	private SelectGunAdapter selectGunAdapter;

	private TextView tvOilGunNo, paySiteName;
	private LinearLayout llCarNo;
	private TextView tvDiscountExpire;
	private TextView tvDiscountMoney;
	private TextView tvDiscountCondition;
	private TextView tvDiscountTitle;
	private TextView tvDiscountDesc;
	private TextView tvDiscountTime;
	private TextView tvDiscountTotalMoney;
	private RelativeLayout relDiscount;
	private TextView tvRealityMoney;
	private ImageView ivGotoPay; //确认支付

	/**
	 * Id of the discount found by the last query, or 0 when none applies; sent to the payment
	 * screen as "cardPackageId".
	 */
	private  int cardId;//卡包ID
	private EditText edShouldPayMoney;
	private SharedPreferences sp;
	private int userId;
	private PayManager payManager;
	private PaySiteInfoModel siteInfo;
	private List<String> gunList = new ArrayList<>();
	/**
	 * Gun and oil numbers come from splitting a gun label; both must be non-empty before paying.
	 */
	private String selectGunNo = "";
	private String selectOilNo = "";
	private String selectCarNo = "";
	/**
	 * Server id of the chosen saved car; 0 when the plate was typed in by hand.
	 */
	private int customerCarId;
	private String sourceName;
	/**
	 * True while an amount edit is pending, so that closing the keyboard triggers one discount
	 * query.
	 */
	private boolean isQuery;

	/**
	 * Amount left after the discount; it is reset to 0 on every edit, so paying needs a completed
	 * query for the current text.
	 */
	private double realPayMoney;
	/**
	 * The amount to pay must be strictly greater than this; 0.25 itself is rejected.
	 */
	private  double minMoney = 0.25;
	private RelativeLayout relSelectCity;
	private GridView gridview;
	private TextView tvPayCarSelectCity;//选择城市


	@Override
	public void setRootView() {
		setContentView(R.layout.activity_refuel_pay);
		
		payManager = ManagerFactory.getInstance().getPayManager();
		sp = ManagerFactory.getInstance().getSharedPreferences();
	}

	@Override
	public void initWidget() {
		title = (HeaderViewDate) findViewById(R.id.refuel_pay_title);
		ivGotoPay = (ImageView) findViewById(R.id.iv_go_to_pay);
		edShouldPayMoney = (EditText) findViewById(R.id.ed_should_pay_money);
		relUserCarNo = (RelativeLayout) findViewById(R.id.rel_select_user_car_no);
		tvUserCarNo = (TextView) findViewById(R.id.tv_user_car_no);
		relCarNoShadow = (RelativeLayout) findViewById(R.id.rel_select_car_no_shadow);
		tvCancleSelectCarNo = (TextView) findViewById(R.id.tv_cancle_select_car_no);
		tvConfirmSelectCarNo = (TextView) findViewById(R.id.tv_confirm_select_car_no);
		edAddCarNo = (EditText) findViewById(R.id.ed_add_car_no);


		relSelectGunShadow = (RelativeLayout) findViewById(R.id.rel_select_gun_shadow);
		relSelectGun = (RelativeLayout) findViewById(R.id.rel_select_gun);
		tvSelectGunCancle = (TextView) findViewById(R.id.tv_select_gun_cancle);
		selectGunGridView = (GridView) findViewById(R.id.select_gun_girdview);
		selectGunAdapter = new SelectGunAdapter(context);
		selectGunGridView.setAdapter(selectGunAdapter);

		paySiteName = (TextView) findViewById(R.id.tv_pay_site_name);
		llCarNo = (LinearLayout) findViewById(R.id.ll_car_no);
		tvDiscountExpire = (TextView) findViewById(R.id.tv_discount_expire);
		tvDiscountMoney = (TextView) findViewById(R.id.tv_discount_money);
		tvDiscountCondition = (TextView) findViewById(R.id.tv_discount_condition);
		tvDiscountTitle = (TextView) findViewById(R.id.tv_discount_title);
		tvDiscountDesc = (TextView) findViewById(R.id.tv_discount_desc);
		tvDiscountTime = (TextView) findViewById(R.id.tv_discount_time);
		tvDiscountTotalMoney = (TextView) findViewById(R.id.tv_discount_total_money);
		relDiscount = (RelativeLayout) findViewById(R.id.rel_discount);
		tvRealityMoney = (TextView) findViewById(R.id.tv_reality_money);
		tvOilGunNo = (TextView) findViewById(R.id.tv_oil_gun_no);
		relSelectCity = (RelativeLayout) findViewById(R.id.rel_select_city);
		gridview = (GridView) findViewById(R.id.grid_view);
		tvPayCarSelectCity = (TextView) findViewById(R.id.tv_pay_car_select_city);
	}

	@Override
	public void initData() {
		// 0 when no user id is stored.
		userId = sp.getInt("userId", 0);
		siteInfo = (PaySiteInfoModel) getIntent().getSerializableExtra("siteInfo");
		title.getHeaderMiddleText().setText("加油支付");
		title.setLeftClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivGotoPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toPayTypeActivity();
			}
		});
		// Puts the cursor after any preset amount text.
		edShouldPayMoney.setSelection(edShouldPayMoney.getText().length());

		edAddCarNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the flag here drops a pending amount query while the plate field is
				// being used.
				isQuery = false;
			}
		});
		edShouldPayMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				edShouldPayMoney.setSelection(edShouldPayMoney.getText().length());
			}
		});
		String[] cityArray = getResources().getStringArray(R.array.city);
		SelectCityAdapter cityAdapter = new SelectCityAdapter(context);
		gridview.setAdapter(cityAdapter);
		cityAdapter.setData(cityArray);
		cityAdapter.setOnItemClickListener(new OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position, Object o) {
				// The adapter hands back the whole array, so position indexes into it.
				String city[] = (String[]) o;
				tvPayCarSelectCity.setText(city[position]);
				relSelectCity.setVisibility(View.GONE);
			}
		});
		gridview.setAdapter(cityAdapter);



		// Limit the amount to two decimals and normalise leading "." and "0"
		edShouldPayMoney.addTextChangedListener(new TextWatcher()
		{
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// A changed amount has no amount to pay until its discount query answers
				realPayMoney = 0;
				// Example: "12.345" has its dot at index 2 and 6-1-2 = 3 digits after it, so it is
				// cut to "12.34". Calling setText inside the watcher fires it again, and that pass
				// finds the text valid.
				if(s.toString().contains("."))
				{
					if (s.length()-1-s.toString().indexOf(".") >  2)
					{
						s = s.toString().subSequence(0, s.toString().indexOf(".")+3);
						edShouldPayMoney.setText(s);
						edShouldPayMoney.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor after the dot.
				if(s.toString().trim().substring(0).equals(".")){
					s = "0"+s;
					edShouldPayMoney.setText(s);
					edShouldPayMoney.setSelection(2);
				}
				// A leading zero not followed by a dot keeps only the zero: "05" becomes "0".
				if(s.toString().startsWith("0") && s.toString().trim().length()>1 && !s.toString().substring(1,2).equals(".")){
					edShouldPayMoney.setText(s.subSequence(0, 1));
					edShouldPayMoney.setSelection(1);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			public void afterTextChanged(Editable s) {
			}
		});


		ScreenUtil screenUtil = new ScreenUtil(this);
		screenUtil.observeInputlayout(edShouldPayMoney, new ScreenUtil.OnInputActionListener() {
			@Override
			public void onOpen() {
				// Any keyboard opening arms the query; only onClose consumes it.
				isQuery = true;

			}

			@Override
			public void onClose() {
				// Query the best discount once the keyboard for the amount closes
				if (isQuery) {
					isQuery = false;
					String money = edShouldPayMoney.getText().toString();
					// Empty amount: the discount card and the paid amount are cleared instead of
					// querying.
					if (money.length() == 0) {
						relDiscount.setVisibility(View.GONE);
						tvRealityMoney.setText("");
					} else {
						getDiscount(money);
					}
				}
			}
		});

		setOnClick();
		setData();

		// Labels have the form gun + separator + oil, built in setData; "1号枪92#" gives gun "1" and
		// oil "92" once the "#" is removed.
		selectGunAdapter.setOnItemClickListener(new OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position, Object o) {
				relSelectGunShadow.setVisibility(View.GONE);
				List<String> gunOilNo = (List<String>) o;
				String selectTvGun = gunOilNo.get(position);
				String[] selectTvGunSplit = selectTvGun.split("号枪");
				selectGunNo = selectTvGunSplit[0];
				selectOilNo = selectTvGunSplit[1];
				selectOilNo = selectOilNo.replace("#", "");
				tvOilGunNo.setText(selectTvGun);
			}
		});
	}

	/**
	 * Checks run in order: plate, gun, amount entered, then a queried amount above minMoney. Each
	 * failure shows one toast and stops there.
	 */
	private void toPayTypeActivity() {
		if (TextUtils.isEmpty(selectCarNo)) {
			Toast.makeText(context, "请选择车牌号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(selectGunNo) || TextUtils.isEmpty(selectOilNo)) {
			Toast.makeText(context, "请选择油枪号", Toast.LENGTH_SHORT).show();
		} else {
			if (TextUtils.isEmpty(edShouldPayMoney.getText().toString())) {
				Toast.makeText(context, "请输入应付金额", Toast.LENGTH_SHORT).show();
			}else {
				// Example: an amount of 10 with a 9.8 quota leaves 0.2, which is rejected. An
				// amount never queried also fails, because realPayMoney is 0.
				if (realPayMoney <= minMoney) {
					Toast.makeText(context, "实付金额必须大于0.25元", Toast.LENGTH_SHORT).show();
				}else {
					//处理车牌号
					String header = selectCarNo.substring(0, 2);
					String footer = selectCarNo.substring(2, selectCarNo.length());
					footer = footer.trim();
					selectCarNo = header + " " + footer;

					Intent intent = new Intent(context, PayTypeActivity.class);
					// The station is always taken from the first entry of the site list; the same
					// holds in getDiscount and setData.
					intent.putExtra("siteId", siteInfo.getSiteInfoListModels().get(0).getSiteId());
					intent.putExtra("selectOilNo", selectOilNo);
					intent.putExtra("selectGunNo", selectGunNo);
					intent.putExtra("selectCarNo", selectCarNo);
					// Both the shown text (with its "¥") and the numeric amount are sent on.
					intent.putExtra("realMoney", tvRealityMoney.getText().toString());
					intent.putExtra("realPayMoney", realPayMoney);
					intent.putExtra("totalMoney", edShouldPayMoney.getText().toString());
					intent.putExtra("cardPackageId", cardId);
					intent.putExtra("sourceName", sourceName);
					intent.putExtra("customerCarId",customerCarId);
					startActivity(intent);
				}

			}
		}
	}

	/**
	 * Shows a dialog, then asks for the best discount for this user, amount, station and city. On
	 * success it fills the discount card and the paid amount; on failure it only shows the
	 * server's reason.
	 */
	private void getDiscount(final String money) {
		showDialog();
		payManager.getBestDiscount(userId, money, siteInfo.getSiteInfoListModels().get(0).getSiteId(), siteInfo.getSiteInfoListModels().get(0).getCityId(), getTime(), new HttpRequestListener() {
			@Override
			public void onResponse(Result result) {
				dismissDialog();
				if (result.isSuccess()) {
					DiscountModel discountModel = (DiscountModel) result.getObject();

					int id = discountModel.getId();
					// An id of 0 means there is no discount. The coupon is dropped and the quota
					// is set to 0 so the amount to pay equals the amount entered.
					if(id == 0){
						sourceName = "";
						cardId = 0;
						relDiscount.setVisibility(View.GONE);
						discountModel.setDiscountQuota(0.0);
					}else{
						// cardId and sourceName are those of the discount found, and they are
						// passed on to the payment screen.
						sourceName = discountModel.getSourceName();
						cardId = discountModel.getId();
						relDiscount.setVisibility(View.VISIBLE);
						setDiscountData(discountModel);
					}

					//设置实际付款金额
					double discountQuota = discountModel.getDiscountQuota();
              		// The paid amount is whatever DoubleUtils.sub returns for the entered amount
              		// and the quota. With no discount the quota was forced to 0 above, so the
              		// result is the amount itself.
              		double realMoney = DoubleUtils.sub(Double.valueOf(money), discountQuota);
					tvRealityMoney.setText("¥" + realMoney);
					realPayMoney = realMoney;
				} else {
					// On failure realPayMoney stays 0, so paying is blocked until a later query
					// succeeds.
					Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Fills the discount card. The quota appears twice: as the amount with "¥" and as the total in
	 * 元.
	 */
	private void setDiscountData(DiscountModel discountModel) {
		int flag = discountModel.getExpireFlag();
		if (flag == 0) {
			// INVISIBLE keeps the expiry label's space, so the card layout does not shift.
			tvDiscountExpire.setVisibility(View.INVISIBLE);
		} else {
			tvDiscountExpire.setVisibility(View.VISIBLE);
		}
		tvDiscountMoney.setText("¥ " + discountModel.getDiscountQuota());
		tvDiscountCondition.setText(discountModel.getMoneyLimit());
		tvDiscountTitle.setText(discountModel.getTitle());
		tvDiscountDesc.setText(discountModel.getRuleIntroduce());
		// Validity period is shown as start~end.
		tvDiscountTime.setText(discountModel.getStartTimeStr()+"~"+discountModel.getEndTimeStr());
		tvDiscountTotalMoney.setText(discountModel.getDiscountQuota()+"元");
	}

	private void showInput() {
		InputMethodManager imm = (InputMethodManager) edShouldPayMoney.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edShouldPayMoney, 0);
	}

	/**
	 * Shows the station name, builds one clickable row per saved car, and turns the station's gun
	 * code into gun labels.
	 */
	private void setData() {
		paySiteName.setText(siteInfo.getSiteInfoListModels().get(0).getSiteName());
		List<HomeSiteInfoListCarsModel> carsDtos = siteInfo.getCarsDtos();

		if (carsDtos != null && carsDtos.size() > 0) {
			for (int i = 0; i < carsDtos.size(); i++) {

				int defaultFlag = carsDtos.get(i).getDefaultFlag();
				// A car flagged 1 is preselected. If several are flagged, the last one in the list
				// wins.
				if (defaultFlag==1) {
					tvUserCarNo.setText(carsDtos.get(i).getCarNo());
					selectCarNo = carsDtos.get(i).getCarNo();
					customerCarId = carsDtos.get(i).getId();
				}

				View viewCarNo = View.inflate(context, R.layout.item_car_no, null);
				final TextView carNo = (TextView) viewCarNo.findViewById(R.id.tv_car_no);
				carNo.setText(carsDtos.get(i).getCarNo());
				// The car id rides on the row's tag and is read back on click, so each row carries
				// its own id.
				carNo.setTag(carsDtos.get(i).getId());
				carNo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						relCarNoShadow.setVisibility(View.GONE);
						tvUserCarNo.setText(carNo.getText().toString());
						selectCarNo = carNo.getText().toString();
						customerCarId = (Integer) carNo.getTag();
					}
				});
				llCarNo.addView(viewCarNo);
			}
		}

		String gunCode = siteInfo.getSiteInfoListModels().get(0).getGunCode();
		// Skips a missing, blank or literal "null" gun code; the gun list then stays empty.
		if (gunCode != null && !TextUtils.isEmpty(gunCode.trim()) && !"null".equals(gunCode)){
			// Comma-separated "gun/oil" pairs
			String[] gunArray = gunCode.split(",");
			for (int i = 0; i < gunArray.length; i++) {
				// Each pair needs a "/"; a pair without one has no split[1].
				String[] split = gunArray[i].split("/");
				String gunOil = split[0] + "号枪" + split[1];
				gunList.add(gunOil);
			}
			selectGunAdapter.setData(gunList);
		}
	}

	/**
	 * Registers this activity for the panel openers, cancel buttons, backgrounds and city picker;
	 * onClick tells them apart by view id.
	 */
	private void setOnClick() {
		relUserCarNo.setOnClickListener(this);
		tvCancleSelectCarNo.setOnClickListener(this);
		relCarNoShadow.setOnClickListener(this);
		tvConfirmSelectCarNo.setOnClickListener(this);
		relSelectGun.setOnClickListener(this);
		relSelectGunShadow.setOnClickListener(this);
		tvSelectGunCancle.setOnClickListener(this);
		tvPayCarSelectCity.setOnClickListener(this);
		relSelectCity.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rel_select_user_car_no:
				relCarNoShadow.setVisibility(View.VISIBLE);
				// The manual plate field starts empty each time the panel opens.
				edAddCarNo.setText("");
				break;
			case R.id.tv_cancle_select_car_no:
				relCarNoShadow.setVisibility(View.GONE);
				break;
			case R.id.tv_pay_car_select_city:
				relSelectCity.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_confirm_select_car_no:
				String carNo = edAddCarNo.getText().toString();
				if (TextUtils.isEmpty(carNo)){
					Toast.makeText(context,"请输入车牌号",Toast.LENGTH_SHORT).show();
				}else {
					carNo = carNo.toUpperCase();
					// A manual plate is the chosen city prefix plus the uppercased input: with
					// prefix "粤", "a12345" becomes "粤A12345".
					carNo = tvPayCarSelectCity.getText()+carNo;
					// Resetting the id to 0 marks the plate as not one of the saved cars.
					customerCarId = 0;
					relCarNoShadow.setVisibility(View.GONE);
					tvUserCarNo.setText(carNo);
					selectCarNo = carNo;
				}
				break;
			case R.id.rel_select_gun:
				relSelectGunShadow.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_select_gun_cancle:
				relSelectGunShadow.setVisibility(View.GONE);
				break;
			case R.id.rel_select_city:
				// Tapping the city panel background closes it without changing the city.
				relSelectCity.setVisibility(View.GONE);
				break;
		}
	}
}
