/*
 * Shows the details of one coupon. initData reads the card package id from the launching intent
 * and the user id from shared preferences, then requests the coupon detail through the discount
 * manager while a loading dialog is shown. On success, setData fills the text views and background
 * image from the returned model; on failure, the server's reason appears in a toast. initData
 * relies on discountManager and sp from setRootView and on the views bound in initWidget, so it
 * only works after both have run.
 */
package com.obtanex.yuexiangzhongyou.activity.discount;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.DiscountManager;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.DiscountDetailModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

/**
 * 优惠券详情页
 */

public class DiscountDetailActivity extends BaseActivity {

    private DiscountManager discountManager;
    private SharedPreferences sp;
    private HeaderViewDate title;
    private TextView tvDiscountDetailMerchant;
    private TextView tvDiscountDetailTitle;
    private TextView tvDiscountDetailMoney;
    private ImageView ivDiscountDetailBg;
    private TextView tvDiscountDetailTime;
    private int userId;
    private int cardPackageId;
    private TextView tvDiscountDetailDesc;
    private TextView tvDiscountOilSite;
    /**
     * Fixed request parameters sent unchanged with every detail request; nothing in this screen
     * changes them.
     */
    private int deviceType = 0;
    private int imgType = 1;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_discount_detail);
        discountManager = ManagerFactory.getInstance().getDiscountManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.discount_detail_title);
        tvDiscountDetailMerchant = (TextView) findViewById(R.id.tv_discount_detail_merchant);//商户名称
        tvDiscountDetailTitle = (TextView) findViewById(R.id.tv_discount_detail_title);//优惠名称
        tvDiscountDetailMoney = (TextView) findViewById(R.id.tv_discount_detail_money);//优惠金额
        tvDiscountDetailTime = (TextView) findViewById(R.id.tv_discount_detail_time);
        tvDiscountDetailDesc = (TextView) findViewById(R.id.tv_discount_rule_desc);
        ivDiscountDetailBg = (ImageView) findViewById(R.id.iv_discount_detail_bg);
        tvDiscountOilSite = (TextView) findViewById(R.id.tv_discount_oil_site);
    }


    @Override
    public void initData() {
        // A missing "id" extra leaves -1, which is still sent to the server as the card package
        // id.
        cardPackageId = getIntent().getIntExtra("id", -1);
        // The user id falls back to 0 (no user) when nothing has been stored under "userId".
        userId = sp.getInt("userId", 0);
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.getHeaderMiddleText().setText("优惠券详情");
        getDiscountDetailInfo();
    }

    /**
     * Shows the loading dialog before the request, and the listener dismisses it first in both
     * branches, so a failed request does not leave the dialog on screen.
     */
    private void getDiscountDetailInfo() {
        showDialog();
        discountManager.getDiscountDetailInfo(userId, cardPackageId, deviceType, imgType, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    // The cast assumes a successful result always carries a DiscountDetailModel.
                    DiscountDetailModel bean = (DiscountDetailModel) result.getObject();
                    setData(bean);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setData(DiscountDetailModel bean) {
        tvDiscountDetailMerchant.setText(bean.getSourceName());
        tvDiscountDetailTitle.setText(bean.getTitle());
        // The quota is joined to the currency suffix, e.g. a quota of 20 shows as "20元".
        tvDiscountDetailMoney.setText(bean.getDiscountQuota() + "元");
        tvDiscountOilSite.setText(bean.getSiteNameListStr());

        // The validity period is shown as "start~end" from the two preformatted time strings.
        tvDiscountDetailTime.setText(bean.getStartTimeStr() + "~" + bean.getEndTimeStr());
        String ruleDesc = bean.getRuleDesc();
        // TextUtils.isEmpty also covers null, so replace is only called on real text; otherwise
        // the rule view is cleared to an empty string.
        if (!TextUtils.isEmpty(ruleDesc)) {
            // Each "|" in the rule text becomes a line break, e.g. "满100可用|限周末" shows as two
            // lines.
            ruleDesc = ruleDesc.replace("|", "\n");
            tvDiscountDetailDesc.setText(ruleDesc);
        } else {
            tvDiscountDetailDesc.setText("");
        }

        // Loads the coupon image into the background view through the XGlide helper.
        XGlide.init(context).display(ivDiscountDetailBg, bean.getImgUrl());
    }
}
