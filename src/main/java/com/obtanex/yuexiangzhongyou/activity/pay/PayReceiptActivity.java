/*
 * Shows the fuel receipt for one order. It reads the user id and default phone from shared
 * preferences and requests the ad list once when data is initialised. It requests the receipt each
 * time the screen resumes while a network is available. The receipt id comes from the "id" intent
 * extra, which PayResultActivity fills with the paid order's id. Both requests go through the
 * shared PayManager and answer on a listener: a successful receipt is written into the text views
 * by setData, a successful ad list becomes a single clickable image or a rotating banner, and a
 * failure only raises a toast with the server's reason.
 */
package com.obtanex.yuexiangzhongyou.activity.pay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.PayManager;
import com.obtanex.yuexiangzhongyou.model.AdBarModel;
import com.obtanex.yuexiangzhongyou.model.ReceiptModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.NetworkImageHolderView;
import com.obtanex.yuexiangzhongyou.utils.NetUtils;
import com.obtanex.yuexiangzhongyou.utils.StringUtils;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

import java.util.List;

/**
 * 加油小票
 */

public class PayReceiptActivity extends BaseActivity {
    private HeaderViewDate title;
    private TextView address, totalMoney, realMoney, sourceName, payType, oilType, number, time;
    private ConvenientBanner cbAd;
    private RelativeLayout bottomAd, relEmpty;
    private TextView tvReload;
    private ImageView ivBottomAd;
    private PayManager payManager;
    private SharedPreferences sp;
    /**
     * userId falls back to 0 when none is stored; id falls back to -1 when the intent has no "id"
     * extra, and that value is still sent to the server.
     */
    private int userId, id;
    /**
     * Query parameters for the ad request; validFlag starts as "2" and initData may switch it to
     * "1" before the request is sent.
     */
    private String defaultUserPhone, adType = "4", validFlag = "2", deviceType = "0", imgRule = "1";

    @Override
    public void setRootView() {
        // payManager and sp are assigned here, so initData, which reads sp and calls payManager,
        // depends on this having run first.
        setContentView(R.layout.activity_pay_receipt);
        payManager = ManagerFactory.getInstance().getPayManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.pay_receipt_title);
        address = (TextView) findViewById(R.id.tv_receipt_address);
        totalMoney = (TextView) findViewById(R.id.tv_receipt_total_money);
        realMoney = (TextView) findViewById(R.id.tv_receipt_real_money);
        sourceName = (TextView) findViewById(R.id.tv_receipt_source_name);
        payType = (TextView) findViewById(R.id.tv_receipt_pay_type);
        oilType = (TextView) findViewById(R.id.tv_receipt_oil_type);
        number = (TextView) findViewById(R.id.tv_receipt_number);
        time = (TextView) findViewById(R.id.tv_receipt_time);
        cbAd = (ConvenientBanner) findViewById(R.id.cb_ad);
        ivBottomAd = (ImageView) findViewById(R.id.iv_bottom_ad);
        bottomAd = (RelativeLayout) findViewById(R.id.rel_bottom_ad);
        relEmpty = (RelativeLayout) findViewById(R.id.rel_empty);
        tvReload = (TextView) findViewById(R.id.tv_reload);
    }

    @Override
    public void initData() {
        userId = sp.getInt("userId", 0);
        defaultUserPhone = sp.getString("defaultUserPhone", "");
        // Only this one default phone value switches validFlag to "1"; any other value, including
        // the empty default, keeps "2".
        if ("13000000000".equals(defaultUserPhone)) {
            validFlag = "1";
        }
        title.getHeaderMiddleText().setText("加油小票");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Kept in a field because onResume, not initData, performs the receipt request with it.
        id = getIntent().getIntExtra("id", -1);
        // The ad list is fetched once per creation, unlike the receipt, which is fetched again on
        // every resume.
        getAdBar();
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload reruns the resume logic, so it repeats the network check and, if online,
                // requests the receipt again.
                onResume();
            }
        });
    }

    private void getAdBar() {
        showDialog();
        // The listener hides the progress dialog first, so it closes on both success and failure.
        payManager.getAdBar(userId, adType, validFlag, deviceType, imgRule, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    List<AdBarModel> list = (List<AdBarModel>) result.getObject();
                    setAdBar(list);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Exactly one ad shows as a static image whose click opens its link; any other count,
     * including zero, goes to the banner.
     */
    private void setAdBar(final List<AdBarModel> list) {
        if (list.size() == 1) {
            cbAd.setVisibility(View.GONE);
            ivBottomAd.setVisibility(View.VISIBLE);
            XGlide.init(context).display(ivBottomAd, list.get(0).getImgUrl());
            ivBottomAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from the first item at click time; an empty link makes the
                    // click do nothing.
                    String targetUrl = list.get(0).getClickUrl();
                    if (!StringUtils.isEmpty(targetUrl)) {
                        Uri uri = Uri.parse(targetUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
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
            // Banner pages advance every 2000 ms.
            cbAd.startTurning(2000);
        }
    }

    /**
     * Requests the receipt for the given order id; a success with a null model leaves whatever the
     * views already show.
     */
    private void getReceipt(int id) {
        showDialog();
        payManager.getPayReceipt(id, userId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    ReceiptModel model = (ReceiptModel) result.getObject();
                    if (model != null) {
                        setData(model);
                    }
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Offline, the empty view with its reload button is shown and no request is made; online,
        // it is hidden and the receipt is fetched, so coming back to this screen refreshes it.
        if (!NetUtils.isOpenNetwork(context)) {
            relEmpty.setVisibility(View.VISIBLE);
        } else {
            relEmpty.setVisibility(View.GONE);
            getReceipt(id);
        }
    }

    /**
     * Copies receipt fields into the views; both amounts get a ¥ prefix and the oil number a #
     * suffix, so an oil number of 92 shows as 92#.
     */
    private void setData(ReceiptModel model) {
        address.setText(model.getSiteName());
        totalMoney.setText("¥" + model.getTotalMoney());
        realMoney.setText("¥" + model.getPayMoney());
        // An empty or null source name clears the view rather than leaving earlier text.
        if (!TextUtils.isEmpty(model.getSourceName())) {
            sourceName.setText(model.getSourceName());
        } else {
            sourceName.setText("");
        }
        // Pay types 1, 2 and 3 map to three fixed labels; any other value leaves the view's
        // current text unchanged.
        switch (model.getPayType()) {
            case 1:
                payType.setText("微信支付");
                break;
            case 2:
                payType.setText("支付宝支付");
                break;
            case 3:
                payType.setText("银联支付");
                break;
        }
        oilType.setText(model.getOilNo() + "#");
        number.setText(model.getCustomerCarNo());
        time.setText(model.getCreateTime());
    }
}
