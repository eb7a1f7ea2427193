/*
 * Lists the coupons the user has already used. Each resume checks the connection and either shows
 * a no-network empty state with a reload link, or asks DiscountManager for the list with usedFlag
 * 1, the same value given to DisconutListAdapter. A reply with items fills the adapter, and an
 * empty reply clears it and shows the no-coupon state. Tapping a row opens DiscountDetailActivity
 * with that coupon's id. onResume relies on the views bound in initWidget and the adapter and
 * userId set in initData.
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

public class AlreadyUseDiscountFragment extends BaseFragment {

    private RecyclerView content;
    private DisconutListAdapter disconutListAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The same value goes to the adapter and into the request, so the rows and the fetched data
     * both refer to used coupons.
     */
    private int usedFlag = 1;//是否已使用过的：0--可用；1--已用过
    /**
     * deviceType and imgType are never changed and are sent as-is with every request.
     */
    private int deviceType = 0;//设备类型
    private int imgType = 1;//图片类型
    private DiscountManager discountManager;
    private SharedPreferences sp;
    private int userId;
    private RelativeLayout relEmpty;
    private ImageView ivEmptyIcon;//空白Icon图片
    private TextView tvEmptyDesc;//空白描述
    private TextView tvReload;//重新加载

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return View.inflate(context, R.layout.fragment_discount, null);
    }

    @Override
    protected void initWidget(View parentView) {
        discountManager = ManagerFactory.getInstance().getDiscountManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
        content = (RecyclerView) parentView.findViewById(R.id.rcy_discount);
        relEmpty = (RelativeLayout) parentView.findViewById(R.id.rel_empty);
        ivEmptyIcon = (ImageView) parentView.findViewById(R.id.iv_empty_icon);
        tvEmptyDesc = (TextView) parentView.findViewById(R.id.tv_empty_desc);
        tvReload = (TextView) parentView.findViewById(R.id.tv_reload);
    }

    @Override
    protected void initData() {
        // Read once; a missing id gives 0, which is sent unchanged to getDiscountList.
        userId = sp.getInt("userId", 0);
        disconutListAdapter = new DisconutListAdapter(context);
        disconutListAdapter.setUsedFlag(usedFlag);
        layoutManager = new LinearLayoutManager(context);
        content.setLayoutManager(layoutManager);
        content.setAdapter(disconutListAdapter);
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload link reruns onResume, which checks the connection again and fetches
                // the list when online.
                onResume();
            }
        });
        disconutListAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                // The third argument is cast to the coupon list and indexed by the tapped position
                // to get the id sent as "id".
                List<DiscountModel> bean = (List<DiscountModel>) o;
                Intent intent = new Intent(context, DiscountDetailActivity.class);
                intent.putExtra("id", bean.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested on every resume, so coming back from the detail screen fetches it
        // again.
        if (!NetUtils.isOpenNetwork(context)) {
            relEmpty.setVisibility(View.VISIBLE);
            ivEmptyIcon.setImageResource(R.mipmap.empty_my_network);
            tvEmptyDesc.setText("暂无网络");
            tvReload.setVisibility(View.VISIBLE);
        } else {
            // Any earlier empty state is hidden before the request, so a non-empty reply leaves
            // the list visible without hiding it again.
            relEmpty.setVisibility(View.GONE);
            getDiscountList();
        }
    }

    private void getDiscountList() {
        // The progress dialog is closed at the start of the callback, on success and failure
        // alike.
        showDialog();
        discountManager.getDiscountList(userId, usedFlag, deviceType, imgType, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    List<DiscountModel> bean = (List<DiscountModel>) result.getObject();
                    // An empty list empties the adapter and shows the coupon empty state without a
                    // reload link.
                    if (bean.size() != 0) {
                        setData(bean);
                    } else {
                        setData(bean);
                        relEmpty.setVisibility(View.VISIBLE);
                        ivEmptyIcon.setImageResource(R.mipmap.empty_my_discount);
                        tvEmptyDesc.setText("暂无优惠券");
                        tvReload.setVisibility(View.GONE);
                    }
                } else {
                    // On failure only the reason is shown; the list and empty state stay as they
                    // were.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Used for both the filled and the empty reply, so an empty list also replaces any earlier
     * rows.
     */
    private void setData(List<DiscountModel> bean) {
        disconutListAdapter.setData(bean);
    }
}
