/*
 * Collects a refuelling booking for one site and hands it to OrderPayTypeActivity as intent
 * extras. initData reads the site from the launching intent and loads defaults from the pay
 * manager: cars, oil grades on offer, the saved invoice title and tax number, a notice text and a
 * city id. It also wires every listener. The listeners and network callbacks write the car, oil
 * grade, invoice choice and coupon result into fields, and the pay button reads them. Entering an
 * amount and closing the keyboard queries the best coupon, and that answer sets the amount to pay
 * that payment needs.
 */
package com.obtanex.yuexiangzhongyou.activity.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.activity.mine.InvoiceManageActivity;
import com.obtanex.yuexiangzhongyou.adapter.SelectCityAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.DiscountModel;
import com.obtanex.yuexiangzhongyou.model.InvoiceModel;
import com.obtanex.yuexiangzhongyou.model.OrderPayInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.ScreenUtil;
import com.obtanex.yuexiangzhongyou.utils.DoubleUtils;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.ValidateUtils;

import java.util.List;

/**
 * 预约加油
 */
public class OrderRefuleActivity extends BaseActivity {

    /**
     * Request code that ties the invoice-header screen's answer to onActivityResult.
     */
    private static final int REQUEST_INVOICE_HEADER = 100;
    private HeaderViewDate title;
    //开票信息
    private LinearLayout llInvoice, llNoInvoice, isInvoiceInfo;
    //加油站
    private TextView paySiteName;
    /**
     * These rows keep the visibility the layout gives them until setData shows the grades the site
     * offers.
     */
    private LinearLayout llOil92, llOil95, llOil98;
    private ImageView ivOil92, ivOil95, ivOil98;
    private ImageView ivInvoice, ivNoInvoice;
    private RelativeLayout relUserCarNo, relCarNoShadow, relSelectCity;
    private TextView tvCancleSelectCarNo, tvConfirmSelectCarNo, tvPayCarSelectCity, tvUserCarNo;

    //选择车牌号
    private EditText edAddCarNo;

    private GridView gridview;
    //发票头
    private RelativeLayout relSelectHeader;
    //发票账户
    private EditText edInvoiceHeader, edInvoiceNo, edShouldPayMoney;

    //优惠页面卷信息
    private RelativeLayout relDiscount, relRealityMoney;
    /**
     * setData fills this container with one tappable row per saved car.
     */
    private LinearLayout llCarNo;
    private TextView tvDiscountExpire, tvDiscountMoney, tvDiscountCondition, tvRealityMoney, tvDiscountTitle, tvDiscountDesc,
        tvDiscountTime, tvDiscountTotalMoney;
    //温馨提示
    private TextView tvWarning;
    //支付
    private ImageView gotoPay;

    /**
     * Sent as customerCarNo. It is set from the default car, from a tapped saved plate, or from a
     * typed plate with its city prefix.
     */
    private String selectCarNo = "";
    /**
     * Stays empty until a grade row is tapped, then holds 92#, 95# or 98#.
     */
    private String oilType = "";
    /**
     * Starts true, so invoice details are required unless the no-invoice row is tapped.
     */
    private boolean isInvoice = true;
    private String siteName, sourceName;
    private double realPayMoney;
    private PayManager payManager;
    /**
     * cityId comes from the default info and goes with each coupon query. customerCarId is a saved
     * car's id, or 0 for a typed plate.
     */
    private int siteId, cardId, cityId, customerCarId;
    /**
     * Set when the keyboard opens over the amount field and cleared on close, so each opening
     * triggers at most one coupon query.
     */
    private boolean isQuery;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_order_refule);
        // This pay manager serves both server calls here: default info and best discount.
        payManager = ManagerFactory.getInstance().getPayManager();
    }

    @Override
    public void initWidget() {
        title = findViewById(R.id.order_title);
        title.getHeaderMiddleText().setText("预约加油");
        title.getHeaderLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择发票信息
        llInvoice = (LinearLayout)findViewById(R.id.ll_invoice);
        llNoInvoice = (LinearLayout)findViewById(R.id.ll_no_invoice);
        isInvoiceInfo = (LinearLayout)findViewById(R.id.is_invoice_info);
        //支付油站名称
        paySiteName = (TextView)findViewById(R.id.tv_order_pay_site_name);
        //选择油品
        llOil92 = (LinearLayout)findViewById(R.id.ll_92);
        llOil95 = (LinearLayout)findViewById(R.id.ll_95);
        llOil98 = (LinearLayout)findViewById(R.id.ll_98);
        ivOil92 = (ImageView)findViewById(R.id.iv_92);
        ivOil95 = (ImageView)findViewById(R.id.iv_95);
        ivOil98 = (ImageView)findViewById(R.id.iv_98);
        //选择发票状态
        ivInvoice = (ImageView)findViewById(R.id.iv_invoice);
        ivNoInvoice = (ImageView)findViewById(R.id.iv_no_invoice);
        //选择车牌号
        relUserCarNo = (RelativeLayout)findViewById(R.id.rel_select_user_car_no);
        edAddCarNo = (EditText)findViewById(R.id.ed_add_car_no);
        tvCancleSelectCarNo = (TextView)findViewById(R.id.tv_cancle_select_car_no);
        relCarNoShadow = (RelativeLayout)findViewById(R.id.rel_select_car_no_shadow);
        tvConfirmSelectCarNo = (TextView)findViewById(R.id.tv_confirm_select_car_no);
        tvPayCarSelectCity = (TextView)findViewById(R.id.tv_pay_car_select_city);
        tvUserCarNo = (TextView)findViewById(R.id.tv_user_car_no);
        //选择城市
        relSelectCity = (RelativeLayout)findViewById(R.id.rel_select_city);
        gridview = (GridView)findViewById(R.id.grid_view);
        //选择发票抬头
        relSelectHeader = (RelativeLayout)findViewById(R.id.rel_select_invoice_head);
        edInvoiceHeader = (EditText)findViewById(R.id.ed_invoice_header);
        edInvoiceNo = (EditText)findViewById(R.id.ed_invoice_no);
        edShouldPayMoney = (EditText)findViewById(R.id.ed_should_pay_money);

        //优惠卷信息
        relDiscount = (RelativeLayout)findViewById(R.id.rel_discount);
        relRealityMoney = (RelativeLayout)findViewById(R.id.rel_reality_money);
        tvRealityMoney = (TextView)findViewById(R.id.tv_reality_money);
        llCarNo = (LinearLayout)findViewById(R.id.ll_car_no);
        tvDiscountExpire = (TextView)findViewById(R.id.tv_discount_expire);
        tvDiscountMoney = (TextView)findViewById(R.id.tv_discount_money);
        tvDiscountCondition = (TextView)findViewById(R.id.tv_discount_condition);
        tvDiscountTitle = (TextView)findViewById(R.id.tv_discount_title);
        tvDiscountDesc = (TextView)findViewById(R.id.tv_discount_desc);
        tvDiscountTime = (TextView)findViewById(R.id.tv_discount_time);
        tvDiscountTotalMoney = (TextView)findViewById(R.id.tv_discount_total_money);
        //温馨提示
        tvWarning = (TextView)findViewById(R.id.tv_warning);
        //支付
        gotoPay = (ImageView)findViewById(R.id.iv_go_to_pay);
    }

    @Override
    public void initData() {
        siteName = getIntent().getStringExtra("siteName");
        // The site id falls back to -1 when the extra is missing, and is still sent to both
        // requests.
        siteId = getIntent().getIntExtra("siteId", -1);
        paySiteName.setText(siteName);
        // The request answers later, so the listeners set below are already in place when setData
        // fills the form.
        getDefaultInfo();

        llInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the invoice panel also makes the pay button demand a title, a tax number
                // and an oil grade.
                isInvoice = true;
                isInvoiceInfo.setVisibility(View.VISIBLE);
                ivInvoice.setImageResource(R.mipmap.invoice_select);
                ivNoInvoice.setImageResource(R.mipmap.invoice_no_select);

            }
        });
        llNoInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hidden fields keep their text, but payment sends empty title, tax number and
                // oil grade when no invoice is wanted.
                isInvoice = false;
                isInvoiceInfo.setVisibility(View.GONE);
                ivInvoice.setImageResource(R.mipmap.invoice_no_select);
                ivNoInvoice.setImageResource(R.mipmap.invoice_select);

            }
        });

        llOil92.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oilType = "92#";
                // Marks only the tapped grade's icon as selected.
                selectOilType(ivOil92);
            }
        });

        llOil95.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oilType = "95#";
                selectOilType(ivOil95);

            }
        });

        llOil98.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oilType = "98#";
                selectOilType(ivOil98);

            }
        });

        relUserCarNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plate chooser with the typed-plate box cleared. The saved plates are
                // the rows that setData adds.
                relCarNoShadow.setVisibility(View.VISIBLE);
                edAddCarNo.setText("");

            }
        });

        tvCancleSelectCarNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relCarNoShadow.setVisibility(View.GONE);

            }
        });
        tvConfirmSelectCarNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String carNumber = edAddCarNo.getText().toString();
                if (TextUtils.isEmpty(carNumber)) {
                    Toast.makeText(context, "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else {
                    // Typed letters are upper-cased and then prefixed with the chosen city label,
                    // e.g. label "A" and input "b12" give "AB12".
                    carNumber = carNumber.toUpperCase();
                    carNumber = tvPayCarSelectCity.getText() + carNumber;
                    // Id 0 marks a plate that is not one of the saved cars.
                    customerCarId = 0;
                    relCarNoShadow.setVisibility(View.GONE);
                    tvUserCarNo.setText(carNumber);
                    selectCarNo = carNumber;
                }

            }
        });

        tvPayCarSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relSelectCity.setVisibility(View.VISIBLE);
            }
        });

        relSelectCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relSelectCity.setVisibility(View.GONE);

            }
        });

        // City labels come from the city string array, and the adapter holds the array itself.
        String[] stringArray = getResources().getStringArray(R.array.city);
        final SelectCityAdapter selectCityAdapter = new SelectCityAdapter(context);
        gridview.setAdapter(selectCityAdapter);
        selectCityAdapter.setData(stringArray);
        selectCityAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                // The click hands back the whole array, so the label is picked by position.
                String[] array = (String[])o;
                tvPayCarSelectCity.setText(array[position]);
                relSelectCity.setVisibility(View.GONE);
            }
        });
        gridview.setAdapter(selectCityAdapter);

        relSelectHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InvoiceManageActivity.class);
                // The "query" type asks the invoice screen to let the user pick a header, which
                // onActivityResult then reads.
                intent.putExtra("type", "query");
                startActivityForResult(intent, REQUEST_INVOICE_HEADER);
            }
        });

        ScreenUtil screenUtil = new ScreenUtil(this);
        // The coupon lookup runs when the keyboard closes, not on each keystroke.
        screenUtil.observeInputlayout(edShouldPayMoney, new ScreenUtil.OnInputActionListener() {
            @Override
            public void onOpen() {
                isQuery = true;
            }

            @Override
            public void onClose() {
                if (isQuery) {
                    isQuery = false;
                    String s = edShouldPayMoney.getText().toString();
                    // An empty field or a literal "0" hides the coupon panel without a request.
                    // The text watcher has already zeroed the amount to pay, so payment stays
                    // blocked.
                    if (s.length() == 0 || "0".equals(s)) {
                        relDiscount.setVisibility(View.GONE);
                    } else {
                        getDiscount(s);
                    }
                }
            }
        });
        edShouldPayMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A changed amount has no amount to pay until its discount query answers
                realPayMoney = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edShouldPayMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the cursor after the last character on each tap.
                edShouldPayMoney.setSelection(edShouldPayMoney.getText().length());
            }
        });

        gotoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check below reads the shown plate while selectCarNo is what gets sent; every
                // place that sets one also sets the other.
                String userCarNo = tvUserCarNo.getText().toString();
                String oilNo = oilType;
                String invoiceHeader = edInvoiceHeader.getText().toString();
                String invoiceNo = edInvoiceNo.getText().toString();

                if (StringUtils.isEmpty(userCarNo)) {
                    Toast.makeText(context, "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else {
                    String shouldPayMoney = edShouldPayMoney.getText().toString();
                    if (StringUtils.isEmpty(shouldPayMoney)) {
                        Toast.makeText(context, "请输入金额", Toast.LENGTH_SHORT).show();

                    } else {
                        // realPayMoney is assigned only when a discount query succeeds and is reset
                        // when the amount changes, so it blocks payment until the amount field has
                        // been edited and its keyboard closed. The amount must be strictly above
                        // 0.25 yuan.
                        if (realPayMoney <= 0.25) {
                            Toast.makeText(context, "支付金额必须大于0.25元", Toast.LENGTH_SHORT).show();
                        } else {
                            // Checks run in order and stop at the first failure: title, then tax
                            // number, then its format, then oil grade.
                            if (isInvoice) {
                                if (TextUtils.isEmpty(invoiceHeader)) {
                                    Toast.makeText(context, "请输入发票抬头", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (TextUtils.isEmpty(invoiceNo)) {
                                    Toast.makeText(context, "请输入税号", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The length test runs first, so the validator only sees
                                // 18-character input.
                                if (invoiceNo.length() != 18 || !ValidateUtils.isValidEntpCode(invoiceNo)) {
                                    Toast.makeText(context, "请输入正确的税号", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                if (StringUtils.isEmpty(oilType)) {
                                    Toast.makeText(context, "请选择油品类型", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                            } else {
                                // Without an invoice these three go out empty, even if they were
                                // typed or loaded.
                                oilNo = "";
                                invoiceHeader = "";
                                invoiceNo = "";
                            }

                            // Every value goes to the payment-type screen, and this activity stays
                            // on the back stack.
                            Intent intent = new Intent(context, OrderPayTypeActivity.class);
                            // The user id is read from shared preferences and falls back to -1, as
                            // in both requests.
                            intent.putExtra("userId", ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1));
                            intent.putExtra("siteId", siteId);
                            intent.putExtra("customerCarNo", selectCarNo);
                            intent.putExtra("customerCarId", customerCarId);
                            intent.putExtra("payMoney", realPayMoney);
                            // totalMoney is the raw entered text, while payMoney is the discounted
                            // double.
                            intent.putExtra("totalMoney", edShouldPayMoney.getText().toString());
                            intent.putExtra("oilNo", oilNo);
                            // cardId and sourceName come from the most recent successful coupon
                            // query; cardId is 0 if it found no coupon.
                            intent.putExtra("cardPackageId", cardId);
                            // Sent as 1 with an invoice and 0 without.
                            intent.putExtra("invoiceFlag", isInvoice ? 1 : 0);
                            intent.putExtra("invoiceTitle", invoiceHeader);
                            intent.putExtra("companyTax", invoiceNo);
                            intent.putExtra("sourceName", sourceName);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    /**
     * Shows a progress dialog and asks for this user's defaults at this site, using the current
     * time from getTime. On success it passes the model to setData. On failure it only toasts the
     * reason, and the form keeps its blanks.
     */
    private void getDefaultInfo() {
        showDialog();
        payManager.getOrderPayDefaultInfo(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1), siteId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    OrderPayInfoModel data = (OrderPayInfoModel)result.getObject();
                    setData(data);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the form from the default info. A grade is accepted with or without the "#", so "92"
     * and "92#" both show the 92 row.
     */
    private void setData(OrderPayInfoModel data) {
        cityId = data.getCityId();
        tvWarning.setText(data.getAdvanceOilTime());
        // Prefills the invoice fields from the loaded invoice info, which this line expects to be
        // present.
        edInvoiceHeader.setText(data.getInvoiceInfo().getInvoiceTitle());
        edInvoiceNo.setText(data.getInvoiceInfo().getCompanyTax());
        List<String> oilList = data.getOilList();
        for (int i = 0; i < oilList.size(); i++) {
            if ("92#".equals(oilList.get(i)) || "92".equals(oilList.get(i))) llOil92.setVisibility(View.VISIBLE);
            if ("95#".equals(oilList.get(i)) || "95".equals(oilList.get(i))) llOil95.setVisibility(View.VISIBLE);
            if ("98#".equals(oilList.get(i)) || "98".equals(oilList.get(i))) llOil98.setVisibility(View.VISIBLE);
        }
        List<OrderPayInfoModel.CarListBean> carsDtos = data.getCarList();
        // A null or empty car list leaves the plate blank and the chooser with only the
        // typed-plate box.
        if (carsDtos != null && carsDtos.size() > 0) {
            for (int i = 0; i < carsDtos.size(); i++) {
                // If several cars carry the default flag, the last one wins, since each match
                // overwrites the plate and id.
                if (carsDtos.get(i).getDefaultFlag() == 1) {
                    tvUserCarNo.setText(carsDtos.get(i).getCarNo());
                    selectCarNo = carsDtos.get(i).getCarNo();
                    customerCarId = carsDtos.get(i).getId();
                }
                View inflate = View.inflate(context, R.layout.item_car_no, null);
                final TextView carNo = (TextView)inflate.findViewById(R.id.tv_car_no);
                carNo.setText(carsDtos.get(i).getCarNo());
                // The car id rides on the row's tag so the click can restore it.
                carNo.setTag(carsDtos.get(i).getId());
                carNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        relCarNoShadow.setVisibility(View.GONE);
                        tvUserCarNo.setText(carNo.getText().toString());
                        selectCarNo = carNo.getText().toString();
                        customerCarId = (int)carNo.getTag();
                    }
                });

                // Rows are appended in list order, one per car.
                llCarNo.addView(inflate);
            }
        }
    }

    /**
     * Queries the best coupon for the entered amount, user, site and city. It stores the coupon id
     * and source name and shows and keeps the resulting amount to pay.
     */
    private void getDiscount(final String payMoney) {
        showDialog();
        payManager.getBestDiscount(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1), payMoney, siteId, cityId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    DiscountModel bean = (DiscountModel)result.getObject();
                    int id = bean.getId();
                    // Id 0 means the server found no coupon. The coupon is dropped, both coupon
                    // panels are hidden and the quota is zeroed.
                    if (id == 0) {
                        sourceName = "";
                        cardId = 0;
                        relRealityMoney.setVisibility(View.GONE);
                        relDiscount.setVisibility(View.GONE);
                        bean.setDiscountQuota(0.0);
                    } else {
                        sourceName = bean.getSourceName();
                        cardId = bean.getId();
                        relDiscount.setVisibility(View.VISIBLE);
                        relRealityMoney.setVisibility(View.VISIBLE);
                        setDiscountData(bean);
                    }
                    // The amount is the one the request sent, which the server took as a number.
                    // Example: 100 entered with a 15 coupon gives 85. With no coupon the quota was
                    // zeroed above, so the amount paid equals the amount entered.
                    double realMoney = DoubleUtils.sub(Double.valueOf(payMoney), bean.getDiscountQuota());
                    // Shown unformatted, e.g. "¥85.0".
                    tvRealityMoney.setText("¥" + realMoney);
                    realPayMoney = realMoney;
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the quota twice, as "¥ 15.0" and "15.0元", and the validity period as start~end.
     */
    private void setDiscountData(DiscountModel bean) {
        tvDiscountMoney.setText("¥ " + bean.getDiscountQuota());
        tvDiscountCondition.setText(bean.getMoneyLimit());
        tvDiscountTitle.setText(bean.getTitle());
        tvDiscountDesc.setText(bean.getRuleIntroduce());
        tvDiscountTime.setText(bean.getStartTimeStr() + "~" + bean.getEndTimeStr());
        tvDiscountTotalMoney.setText(bean.getDiscountQuota() + "元");
    }

    /**
     * Resets all three grade icons to unselected and then marks the given one, so only that one
     * shows as selected.
     */
    private void selectOilType(ImageView imageView) {
        ivOil92.setImageResource(R.mipmap.invoice_no_select);
        ivOil95.setImageResource(R.mipmap.invoice_no_select);
        ivOil98.setImageResource(R.mipmap.invoice_no_select);
        imageView.setImageResource(R.mipmap.invoice_select);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful header pick overwrites the title and tax number; cancelling leaves the
        // typed values alone.
        if (resultCode == RESULT_OK && requestCode == REQUEST_INVOICE_HEADER) {
            InvoiceModel invoiceData = (InvoiceModel)data.getSerializableExtra("invoiceData");
            edInvoiceHeader.setText(invoiceData.getInvoiceTitle());
            edInvoiceNo.setText(invoiceData.getCompanyTax());
        }

    }
}
