/*
 * Coupon list screen with three tabs: not used, already used and expired. Each tab's text view
 * sends its clicks to onClick, which recolors the tabs and swaps the matching fragment into
 * main_content through changeFragment. The three fragments are created once in initData and reused
 * on every switch. The not-used tab is shown and highlighted first.
 */
package com.obtanex.yuexiangzhongyou.activity.discount;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.fragment.discount.AlreadyUseDiscountFragment;
import com.obtanex.yuexiangzhongyou.fragment.discount.NotUseDiscountFragment;
import com.obtanex.yuexiangzhongyou.fragment.discount.PastDiscountFragment;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

/**
 * 我的优惠券
 */

public class MineDiscountActivity extends BaseActivity implements View.OnClickListener {


    private HeaderViewDate title;
    private TextView tvAlreadyUseDisCount;
    private TextView tvNotUseDisCount;
    private TextView tvPastDisCount;
    /**
     * One instance per tab, created in initData; onClick passes the same instance to
     * changeFragment each time instead of building a new one.
     */
    private AlreadyUseDiscountFragment alreadyUseDiscountFragment;
    private NotUseDiscountFragment notUseDiscountFragment;
    private PastDiscountFragment pastDiscountFragment;


    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_discount);
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.mine_discount_title);
        tvAlreadyUseDisCount = (TextView) findViewById(R.id.tv_already_use_discount);
        tvNotUseDisCount = (TextView) findViewById(R.id.tv_not_use_discount);
        tvPastDisCount = (TextView) findViewById(R.id.tv_past_discount);

    }

    @Override
    public void initData() {
        title.getHeaderMiddleText().setText("我的优惠券");
        // The header's left button only closes this screen.
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.getHeaderRightText().setVisibility(View.GONE);
        title.getHeaderRightText().setText("使用说明");

        // Click listeners must be attached before the first tab switch so the user can move
        // between tabs.
        setOnClick();
        alreadyUseDiscountFragment = new AlreadyUseDiscountFragment();
        notUseDiscountFragment = new NotUseDiscountFragment();
        pastDiscountFragment = new PastDiscountFragment();
        // The not-used tab is the starting view; the next line highlights its label to match.
        changeFragment(R.id.main_content, notUseDiscountFragment);
        setTextColor(tvNotUseDisCount);

    }

    private void setOnClick() {
        tvAlreadyUseDisCount.setOnClickListener(this);
        tvNotUseDisCount.setOnClickListener(this);
        tvPastDisCount.setOnClickListener(this);
    }

    /**
     * Each tab id first recolors the labels, then shows its fragment; a click from any other view
     * id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_not_use_discount:
                setTextColor(tvNotUseDisCount);
                changeFragment(R.id.main_content, notUseDiscountFragment);
                break;
            case R.id.tv_already_use_discount:
                setTextColor(tvAlreadyUseDisCount);
                changeFragment(R.id.main_content, alreadyUseDiscountFragment);
                break;
            case R.id.tv_past_discount:
                setTextColor(tvPastDisCount);
                changeFragment(R.id.main_content, pastDiscountFragment);
                break;
        }
    }

    /**
     * Resets all three labels to grey before highlighting the chosen one in gold, so exactly one
     * tab appears selected after every call.
     */
    private void setTextColor(TextView text) {
        tvAlreadyUseDisCount.setTextColor(Color.parseColor("#666666"));
        tvNotUseDisCount.setTextColor(Color.parseColor("#666666"));
        tvPastDisCount.setTextColor(Color.parseColor("#666666"));
        text.setTextColor(Color.parseColor("#A07C37"));
    }
}
