/*
 * Collects and submits a grouped invoice request for an amount passed in the launching intent.
 * When launched with type "query", it instead shows an existing request read-only. initData reads
 * the intent extras, wires the click listeners, and starts either a default-header lookup or a
 * lookup of the stored request; both go through InvoiceManager with a loading dialog that is
 * dismissed first in each callback. The fields oilType, invoiceType and siteId hold the user's
 * choices between clicks, and the confirm handler sends them to insertInvoice. The header and
 * station pickers return through onActivityResult, which fills the form or siteId.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.InvoiceManager;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.DefaultInvoiceModel;
import com.obtanex.yuexiangzhongyou.model.InvoiceModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.model.SiteInfoForInvoiceModel;
import com.obtanex.yuexiangzhongyou.model.WaitConcentrateInvoiceInfoModel;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.ValidateUtils;

public class WriteInvoiceInfoActivity extends BaseActivity {
	private TextView	tvMoney;			//开票金额
	private LinearLayout llOil92,llOil95,llOil98,llOneSelf,llPost;
	private EditText edInvoiceHeader,edInvoiceNo,edInvoiceAddress,edInvoicePhone,edInvoiceBank,edInvoiceBankNum,edInvoiceReceiveUser,
			edInvoiceReceiveTel,edInvoiceReceiveAddress;
	private RelativeLayout relSelectHeader,relSelectSite;
	private ImageView ivOil92,ivOil95,ivOil98,ivOneselfIcon,ivPostIcon;
	private Button confirm;
	/**
	 * Sent as the oil grade of the request; only the three oil listeners change it, and the
	 * default matches the 92# option.
	 */
	private String oilType = "92#";
	private HeaderViewDate title;
	private InvoiceManager invoiceManager;
	private String payMoney;
	/**
	 * Comes from the intent; it keys the stored-request lookup in query mode and is passed
	 * unchanged to insertInvoice.
	 */
	private String id;
	/**
	 * Both request codes let onActivityResult tell a returning header picker from a returning
	 * station picker.
	 */
	private static final int REQUEST_INVOICE_HEADER = 100;
	private static final int REQUEST_SITE_INFO = 101;
	private int invoiceType = 1;  //发票类型,默认1为自取,2为邮寄
	private LinearLayout llUserInfo;
	private TextView tvSelectSiteName;
	/**
	 * Zero means no station is chosen: confirm refuses it in pickup mode, and switching to post
	 * mode resets it to zero.
	 */
	private int siteId = 0;


	@Override
	public void setRootView() {
		setContentView(R.layout.activity_concentrate_write_invoice);
		// The manager is fetched once here, and every later request in this screen goes through
		// it.
		invoiceManager = ManagerFactory.getInstance().getInvoiceManager();
	}

	@Override
	public void initWidget() {
		tvMoney = (TextView) findViewById(R.id.tv_money);
		llOil92 = (LinearLayout) findViewById(R.id.ll_oil_92);
		llOil95 = (LinearLayout) findViewById(R.id.ll_oil_95);
		llOil98 = (LinearLayout) findViewById(R.id.ll_oil_98);
		edInvoiceHeader = (EditText) findViewById(R.id.ed_invoice_header_con);
		edInvoiceNo = (EditText) findViewById(R.id.ed_invoice_no_con);
		edInvoiceAddress = (EditText) findViewById(R.id.ed_invoice_address_con);
		edInvoicePhone = (EditText) findViewById(R.id.ed_invoice_phone_con);
		edInvoiceBank = (EditText) findViewById(R.id.ed_invoice_bank_con);
		edInvoiceBankNum = (EditText) findViewById(R.id.ed_invoice_bank_num_con);
		edInvoiceReceiveUser = (EditText) findViewById(R.id.ed_invoice_receive_user);
		edInvoiceReceiveTel = (EditText) findViewById(R.id.ed_invoice_receive_tel);
		edInvoiceReceiveAddress = (EditText) findViewById(R.id.ed_invoice_receive_address);
		relSelectHeader = (RelativeLayout) findViewById(R.id.rel_select_invoice_head_con);
		ivOil92 = (ImageView) findViewById(R.id.iv_oil_92);
		ivOil95 = (ImageView) findViewById(R.id.iv_oil_95);
		ivOil98 = (ImageView) findViewById(R.id.iv_oil_98);
		confirm = (Button) findViewById(R.id.btn_confirm_info);
		title = (HeaderViewDate) findViewById(R.id.write_invoice_title);
		llOneSelf = (LinearLayout) findViewById(R.id.ll_oneself);
		llPost = (LinearLayout) findViewById(R.id.ll_post);
		ivPostIcon = (ImageView) findViewById(R.id.iv_post_icon);
		ivOneselfIcon = (ImageView) findViewById(R.id.iv_oneself_icon);
		relSelectSite = (RelativeLayout) findViewById(R.id.rel_select_site);
		llUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
		tvSelectSiteName = (TextView) findViewById(R.id.tv_select_site_name);
	}

	@Override
	public void initData() {
		//查询默认发票抬头
		if (!"query".equals(getIntent().getStringExtra("type"))) {
			getDefaultInvoiceInfo();
		}

		id = getIntent().getStringExtra("id");
		payMoney = getIntent().getStringExtra("payMoney");
		// Shows the amount string exactly as passed; in query mode setData later replaces it with
		// the stored total.
		tvMoney.setText(payMoney);
		String type = getIntent().getStringExtra("type");
		title.getHeaderMiddleText().setText("集中开票");
		title.getHeaderLeftImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//跳转到抬头管理界面
		relSelectHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,InvoiceManageActivity.class);
				// Opens header management in "query" mode and expects an InvoiceModel back under
				// "invoiceData".
				intent.putExtra("type","query");
				startActivityForResult(intent, REQUEST_INVOICE_HEADER);
			}
		});
		//自取
		llOneSelf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ivOneselfIcon.setImageResource(R.mipmap.invoice_select);
				ivPostIcon.setImageResource(R.mipmap.invoice_no_select);
				// Pickup mode hides the recipient block and shows the station picker, but keeps
				// any siteId chosen before.
				llUserInfo.setVisibility(View.GONE);
				relSelectSite.setVisibility(View.VISIBLE);
				invoiceType = 1;
			}
		});
		//邮寄
		llPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ivOneselfIcon.setImageResource(R.mipmap.invoice_no_select);
				ivPostIcon.setImageResource(R.mipmap.invoice_select);
				llUserInfo.setVisibility(View.VISIBLE);
				relSelectSite.setVisibility(View.GONE);
				invoiceType = 2;
				// Post mode drops the chosen station and resets its label, so returning to pickup
				// needs a fresh station pick.
				siteId = 0;
				tvSelectSiteName.setText("请选择");
			}
		});
		//跳转到选择加油站界面
		relSelectSite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,SelectSiteInfoActivity.class);
				startActivityForResult(intent, REQUEST_SITE_INFO);
			}
		});
		//选择油号
		llOil92.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The sent oil string and the highlighted icon are updated together so they stay
				// in step.
				oilType = "92#";
				selectOilType(ivOil92);
			}
		});
		llOil95.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				oilType = "95#";
				selectOilType(ivOil95);
			}
		});
		llOil98.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				oilType = "98#";
				selectOilType(ivOil98);
			}
		});

		//如果是查看发票信息
		if ("query".equals(type)) {
			// Clearing these listeners freezes the oil choice while viewing; the pickup/post
			// listeners stay attached.
			llOil92.setOnClickListener(null);
			llOil95.setOnClickListener(null);
			llOil98.setOnClickListener(null);
			relSelectHeader.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
			//查询发票信息
			queryUserInvoiceInfo(id);
		}

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Values are read at click time, so they reflect any text filled by the pickers or
				// the default-header lookup.
				String invoiceHeader = edInvoiceHeader.getText().toString();
				String invoiceNo = edInvoiceNo.getText().toString();
				String invoiceUser = edInvoiceReceiveUser.getText().toString();
				String invoiceUserTel = edInvoiceReceiveTel.getText().toString();
				String invoiceUserAddress = edInvoiceReceiveAddress.getText().toString();
				// Header and tax number are required for both delivery types and are checked
				// first; each failing check shows a toast and stops without sending.
				if (TextUtils.isEmpty(invoiceHeader)) {
					Toast.makeText(context,"请输入发票抬头",Toast.LENGTH_SHORT).show();
					return;
				}else if (TextUtils.isEmpty(invoiceNo)) {
					Toast.makeText(context,"请输入税号",Toast.LENGTH_SHORT).show();
					return;
				}
				if (invoiceType == 1) {  //自取
					// Pickup sends empty recipient fields whatever was typed, e.g. a name entered
					// while in post mode earlier becomes "".
					invoiceUser = "";
					invoiceUserAddress = "";
					invoiceUserTel = "";
					if (siteId == 0) {
						Toast.makeText(context,"请先选择加油站",Toast.LENGTH_SHORT).show();
						return;
					}
				}else if (invoiceType == 2) {
					if (TextUtils.isEmpty(invoiceUser)) {
						Toast.makeText(context,"请输入收件人姓名",Toast.LENGTH_SHORT).show();
						return;
					}else if (TextUtils.isEmpty(invoiceUserTel)) {
						Toast.makeText(context,"请输入收件人电话号码",Toast.LENGTH_SHORT).show();
						return;
					}else if (TextUtils.isEmpty(invoiceUserAddress)) {
						Toast.makeText(context,"请输入收货地址",Toast.LENGTH_SHORT).show();
						return;
					}else if (!ValidateUtils.isMobile(invoiceUserTel)&&!ValidateUtils.isFixedPhone(invoiceUserTel)) {
						Toast.makeText(context,"电话号码格式不正确",Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The dialog opened here is dismissed at the start of the callback, on success and
				// failure alike.
				showDialog();
				// userId comes from shared preferences, with -1 when none is stored; in post mode
				// siteId is always 0 here.
				invoiceManager.insertInvoice(id, invoiceType, ManagerFactory.getInstance().getSharedPreferences().getInt("userId",-1),
						payMoney ,invoiceHeader, invoiceNo, invoiceUser, invoiceUserTel, invoiceUserAddress, oilType, siteId, getTime(), new HttpRequestListener() {
					@Override
					public void onResponse(Result result) {
						dismissDialog();
						if (result.isSuccess()) {
							Toast.makeText(context,"开具成功",Toast.LENGTH_SHORT).show();
							// On success the screen closes; on failure it stays open with the
							// inputs intact so the user can retry.
							finish();
						}else {
							Toast.makeText(context,result.getReason(),Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}
	//查询默认发票抬头
	private void getDefaultInvoiceInfo() {
		// Prefills header and tax number from the user's default header; each value is set only
		// when non-empty, so otherwise the field keeps its text.
		showDialog();
		invoiceManager.getDefaultInvoiceInfo(ManagerFactory.getInstance().getSharedPreferences().getInt("userId",-1),
				getTime(), new HttpRequestListener() {
			@Override
			public void onResponse(Result result) {
				dismissDialog();
				if (result.isSuccess()) {
					DefaultInvoiceModel data = (DefaultInvoiceModel) result.getObject();
					if (!StringUtils.isEmpty(data.getInvoiceTitle())) {
						edInvoiceHeader.setText(data.getInvoiceTitle());
					}
					if (!StringUtils.isEmpty(data.getCompanyTax())) {
						edInvoiceNo.setText(data.getCompanyTax());
					}
				}else {
					Toast.makeText(context,result.getReason(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//查询集中开票信息
	private void queryUserInvoiceInfo(String id) {
		showDialog();
		// Loads the stored request by id and hands the decoded model to setData on success;
		// failures only show the server's reason.
		invoiceManager.queryConcentrateInvoiceInfo(id, getTime(), new HttpRequestListener() {
			@Override
			public void onResponse(Result result) {
				dismissDialog();
				if (result.isSuccess()) {
					WaitConcentrateInvoiceInfoModel data = (WaitConcentrateInvoiceInfoModel) result.getObject();
					setData(data);
				}else {
					Toast.makeText(context,result.getReason(),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	private void setData(WaitConcentrateInvoiceInfoModel data) {
		// Replaces the intent's amount text with the stored total, converted via String.valueOf.
		tvMoney.setText(String.valueOf(data.getTotalMoney()));
		String invoiceDesc = data.getInvoiceDesc();
		// Only the icon highlight follows the stored grade, and an unmatched value leaves the
		// icons as they were; oilType is not changed, since the confirm button is hidden in this
		// mode.
		if ("92#".equals(invoiceDesc)) {
			selectOilType(ivOil92);
		}else if ("95#".equals(invoiceDesc)) {
			selectOilType(ivOil95);
		}else if ("98#".equals(invoiceDesc)) {
			selectOilType(ivOil98);
		}
		edInvoiceHeader.setText(data.getInvoiceTitle());
		// Each field is filled and then disabled, so the stored request cannot be edited on
		// screen.
		edInvoiceHeader.setEnabled(false);
		edInvoiceNo.setText(data.getCompanyTax());
		edInvoiceNo.setEnabled(false);
		edInvoiceAddress.setText(data.getCompanyAddress());
		edInvoiceAddress.setEnabled(false);
		edInvoicePhone.setText(data.getComanyPhone());
		edInvoicePhone.setEnabled(false);
		edInvoiceBank.setText(data.getCompanyBank());
		edInvoiceBank.setEnabled(false);
		edInvoiceBankNum.setText(data.getCompanyAccount());
		edInvoiceBankNum.setEnabled(false);
		edInvoiceReceiveUser.setText(data.getReceiveUserName());
		edInvoiceReceiveUser.setEnabled(false);
		edInvoiceReceiveTel.setText(data.getReceiveUserTel());
		edInvoiceReceiveTel.setEnabled(false);
		edInvoiceReceiveAddress.setText(data.getReceiveAddress());
		edInvoiceReceiveAddress.setEnabled(false);
	}

	private void selectOilType(ImageView imageView) {
		// All three icons are reset first, so the passed icon ends up as the only highlighted one
		// of the three.
		ivOil92.setImageResource(R.mipmap.invoice_no_select);
		ivOil95.setImageResource(R.mipmap.invoice_no_select);
		ivOil98.setImageResource(R.mipmap.invoice_no_select);
		imageView.setImageResource(R.mipmap.invoice_select);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker (any result other than RESULT_OK) leaves the form unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode ==REQUEST_INVOICE_HEADER) {  //选中开票抬头
				InvoiceModel invoiceData = (InvoiceModel) data.getSerializableExtra("invoiceData");
				// The chosen header overwrites all six company fields, replacing anything typed or
				// prefilled.
				edInvoiceHeader.setText(invoiceData.getInvoiceTitle());
				edInvoiceNo.setText(invoiceData.getCompanyTax());
				edInvoiceAddress.setText(invoiceData.getCompanyAddress());
				edInvoicePhone.setText(invoiceData.getComanyPhone());
				edInvoiceBank.setText(invoiceData.getCompanyBank());
				edInvoiceBankNum.setText(invoiceData.getCompanyAccount());
			}if (requestCode == REQUEST_SITE_INFO) {
				SiteInfoForInvoiceModel model = (SiteInfoForInvoiceModel) data.getSerializableExtra("siteData");
				// A non-zero id here is what lets the pickup-mode check in the confirm handler
				// pass.
				siteId = model.getId();
				tvSelectSiteName.setText(model.getSiteName());
			}
		}
	}
}
