/*
 * Coupon screen with three tabs: not used, used and expired. Each tab is a child fragment swapped
 * into one container through BaseFragment.changeFragment. The header shows a fixed title with its
 * side controls hidden. Tapping a tab label highlights that label and shows its fragment, and the
 * not-used tab opens first.
 */
package com.obtanex.yuexiangzhongyou.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.fragment.discount.AlreadyUseDiscountFragment;
import com.obtanex.yuexiangzhongyou.fragment.discount.NotUseDiscountFragment;
import com.obtanex.yuexiangzhongyou.fragment.discount.PastDiscountFragment;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

public class CouponFragment extends BaseFragment {

    private TextView tvAlreadyUseDisCount;
    private TextView tvNotUseDisCount;
    private TextView tvPastDisCount;

    private AlreadyUseDiscountFragment alreadyUseDiscountFragment;
    private NotUseDiscountFragment notUseDiscountFragment;
    private PastDiscountFragment pastDiscountFragment;
    private HeaderViewDate title;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are dropped.
        return View.inflate(context, R.layout.activity_mine_discount, null);
    }

    @Override
    protected void initWidget(View parentView) {
        title = (HeaderViewDate) parentView.findViewById(R.id.mine_discount_title);
        tvAlreadyUseDisCount = (TextView) parentView.findViewById(R.id.tv_already_use_discount);
        tvNotUseDisCount = (TextView) parentView.findViewById(R.id.tv_not_use_discount);
        tvPastDisCount = (TextView) parentView.findViewById(R.id.tv_past_discount);
    }

    @Override
    protected void initData() {
        // Runs after initWidget, so the header and tab views are already bound.
        title.getHeaderMiddleText().setText("我的优惠券");
        title.getHeaderLeftImage().setVisibility(View.GONE);
        title.getHeaderRightText().setVisibility(View.GONE);
        title.getHeaderRightText().setText("使用说明");
        setOnClick();
        // Tabs restored along with this fragment give way to the new ones below.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commit();
        // Fresh tab instances are made each time initData runs. changeFragment adds each one under
        // its class name only when it is first shown.
        alreadyUseDiscountFragment = new AlreadyUseDiscountFragment();
        notUseDiscountFragment = new NotUseDiscountFragment();
        pastDiscountFragment = new PastDiscountFragment();
        // The not-used tab opens first, and its label is colored to match.
        changeFragment(R.id.main_content, notUseDiscountFragment);
        setTextColor(tvNotUseDisCount);
    }

    private void setOnClick() {
        // Each listener recolors the labels and then shows its tab. Tapping the current tab still
        // recolors, but changeFragment ignores the swap.
        tvAlreadyUseDisCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTextColor(tvAlreadyUseDisCount);
                changeFragment(R.id.main_content, alreadyUseDiscountFragment);
            }
        });
        tvNotUseDisCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTextColor(tvNotUseDisCount);
                changeFragment(R.id.main_content, notUseDiscountFragment);
            }
        });
        tvPastDisCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTextColor(tvPastDisCount);
                changeFragment(R.id.main_content, pastDiscountFragment);
            }
        });
    }

    /**
     * All three labels are reset to gray first and the chosen one is colored last, so exactly one
     * label ends up highlighted, in #A07C37.
     */
    private void setTextColor(TextView textView) {
        tvAlreadyUseDisCount.setTextColor(Color.parseColor("#666666"));
        tvNotUseDisCount.setTextColor(Color.parseColor("#666666"));
        tvPastDisCount.setTextColor(Color.parseColor("#666666"));
        textView.setTextColor(Color.parseColor("#A07C37"));
    }

}
