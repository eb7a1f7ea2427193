/*
 * Lists coupons fetched with usedFlag 2 and opens a coupon's detail screen when one is tapped.
 * initWidget looks up the DiscountManager, the shared preferences and the views. initData then
 * uses those to read the user id, attach the adapter and set the click handlers, so it relies on
 * initWidget having run first. Every onResume checks the network and either shows the no-network
 * view with a reload link or requests the list. The response either fills the adapter or, for an
 * empty list, shows the no-coupon view.
 */
package com.obtanex.yuexiangzhongyou.fragment.discount;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.discount.DiscountDetailActivity;
import com.obtanex.yuexiangzhongyou.adapter.DisconutListAdapter;
import com.obtanex.yuexiangzhongyou.fragment.BaseFragment;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.DiscountManager;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.model.DiscountModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.utils.NetUtils;

import java.util.List;

/**
 * 已过期优惠券界面
 */

public class PastDiscountFragment extends BaseFragment {

    /**
     * Comes from ManagerFactory, so ManagerFactory.initialize must have run before initWidget, or
     * the lookup throws.
     */
    private DiscountManager discountManager;
    private SharedPreferences sp;
    private DisconutListAdapter disconutListAdapter;
    private RecyclerView content;
    private RelativeLayout relEmpty;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyDesc, tvReload;
    private LinearLayoutManager layoutManager;

    /**
     * The same value is given to the adapter and sent with the request, so the rows and the query
     * agree on which coupons are shown.
     */
    private int usedFlag = 2;
    /**
     * Fixed request parameters, passed unchanged on every call.
     */
    private int deviceType = 0;
    private int imgType = 1;
    /**
     * Read once in initData, so a user id stored later is only picked up when initData runs again.
     */
    private int userId;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(context, R.layout.fragment_discount, null);
    }

    @Override
    protected void initWidget(View view) {
        discountManager = ManagerFactory.getInstance().getDiscountManager();
        // This is the preferences file that ManagerFactory registers, and "userId" is read from it
        // in initData.
        sp = ManagerFactory.getInstance().getSharedPreferences();
        content = (RecyclerView) view.findViewById(R.id.rcy_discount);
        relEmpty = (RelativeLayout) view.findViewById(R.id.rel_empty);
        ivEmptyIcon = (ImageView) view.findViewById(R.id.iv_empty_icon);
        tvEmptyDesc = (TextView) view.findViewById(R.id.tv_empty_desc);
        tvReload = (TextView) view.findViewById(R.id.tv_reload);
    }

    @Override
    protected void initData() {
        // Falls back to 0 (no user) when no "userId" has been stored yet.
        userId = sp.getInt("userId", 0);
        disconutListAdapter = new DisconutListAdapter(context);
        disconutListAdapter.setUsedFlag(usedFlag);
        layoutManager = new LinearLayoutManager(context);
        content.setLayoutManager(layoutManager);
        content.setAdapter(disconutListAdapter);

        //重新加载
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling onResume again repeats the network check, so a tap with the network
                // still off just redraws the no-network view.
                PastDiscountFragment.this.onResume();
            }
        });

        //item點擊事件卷详情
        disconutListAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object object) {
                // The adapter hands over its whole list as the object, and position indexes into
                // it to get the tapped coupon.
                List<DiscountModel> listdata = (List<DiscountModel>) object;
                Intent intent = new Intent(context, DiscountDetailActivity.class);
                // Only the coupon id crosses to the detail screen, under the extra key "id".
                intent.putExtra("id", listdata.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline no request is made, and the reload link is shown so the user can retry
        // without leaving the screen.
        if (!NetUtils.isOpenNetwork(context)) {
            relEmpty.setVisibility(View.VISIBLE);
            ivEmptyIcon.setImageResource(R.mipmap.empty_my_network);
            tvEmptyDesc.setText("暂无网络");
            tvReload.setVisibility(View.VISIBLE);
        } else {
            relEmpty.setVisibility(View.GONE);
            // Running on every resume means that coming back from the detail screen reloads the
            // list.
            getDiscountList();
        }
    }

    private void getDiscountList() {
        // The dialog is dismissed as the first step of the response, so it closes on both the
        // success and the failure path.
        showDialog();
        discountManager.getDiscountList(userId, usedFlag, deviceType, imgType, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    List<DiscountModel> response = (List<DiscountModel>) result.getObject();
                    // An empty result empties the adapter and shows the empty view.
                    if (response.size() != 0) {
                        // The empty view needs no hiding here because onResume already set it to
                        // GONE before the request.
                        setData(response);
                    } else {
                        setData(response);
                        relEmpty.setVisibility(View.VISIBLE);
                        ivEmptyIcon.setImageResource(R.mipmap.empty_my_discount);
                        tvEmptyDesc.setText("暂无优惠券");
                        // The reload link is hidden because an empty list is a valid answer, not a
                        // connection problem.
                        tvReload.setVisibility(View.GONE);
                    }
                } else {
                    // On failure only the server's reason is shown, and the list keeps whatever
                    // data it already had.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setData(List<DiscountModel> listdata) {
        disconutListAdapter.setData(listdata);
    }

}
