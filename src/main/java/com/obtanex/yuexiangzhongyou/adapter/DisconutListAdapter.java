/*
 * Shows a list of discount coupons with their amount, use condition, title, rules, validity period
 * and image. One usedFlag, set through setUsedFlag, applies to every row: 2 draws the expired
 * background and badge, 1 hides the badge, and 0 shows a badge that each item's expireFlag picks
 * as valid or about to expire. setData swaps in the caller's list and setUsedFlag redraws, so both
 * can be called in any order. Taps are forwarded with the position and the whole list.
 */
package com.obtanex.yuexiangzhongyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.model.DiscountModel;
import com.obtanex.yuexiangzhongyou.utils.XGlide;

import java.util.ArrayList;
import java.util.List;

public class DisconutListAdapter extends RecyclerView.Adapter<DisconutListAdapter.ViewHolder> {

    private Context mContext;
    private List<DiscountModel> mData = new ArrayList<>();
    private OnItemClickLitener mClickListener;
    /**
     * Shared by all rows rather than read from each item; it defaults to 0, the unused style.
     */
    private int usedFlag = 0;

    public DisconutListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_discount_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (usedFlag == 2) {//已过期
            holder.iv_validity.setVisibility(View.VISIBLE);
            holder.iv_validity.setImageResource(R.mipmap.already_expire);
            holder.ivDiscountBg.setBackgroundResource(R.mipmap.discount_normal_past_bg);
        } else if (usedFlag == 1) { //已使用
            holder.ivDiscountBg.setBackgroundResource(R.mipmap.discount_normal_bg);
            holder.iv_validity.setVisibility(View.GONE);
        } else if(usedFlag==0){//未使用，按过期标志显示为即将过期或有效

            holder.ivDiscountBg.setBackgroundResource(R.mipmap.discount_normal_bg);
            holder.iv_validity.setVisibility(View.VISIBLE);

            int expireFlag = mData.get(position).getExpireFlag();
            // An expireFlag of 0 means valid; any other value shows the about-to-expire badge.
            if (expireFlag == 0) {
                holder.iv_validity.setImageResource(R.mipmap.valid);
            } else {
                holder.iv_validity.setImageResource(R.mipmap.will_past_due);//即将过期
            }



        }
        // Appending "" turns the value into a String, so setText shows it as text instead of
        // reading it, for an int, as a resource id.
        holder.tvDiscountMoney.setText(mData.get(position).getDiscountQuota()+"");
        holder.tvDiscountCondition.setText(mData.get(position).getMoneyLimit());
        holder.tvDiscountTitle.setText(mData.get(position).getTitle());
        holder.tvDiscountDesc.setText(mData.get(position).getRuleIntroduce());
        // Shown as "start~end" using the item's two preformatted time strings.
        holder.tvDiscountTime.setText(mData.get(position).getStartTimeStr() + "~" + mData.get(position).getEndTimeStr());


        // Loads the item's image URL into the same view whose background was chosen above.
        XGlide.init(mContext).display(holder.ivDiscountBg,mData.get(position).getImgUrl());



        // Set again on every bind, so a recycled holder reports the position it is bound to now;
        // nothing happens until a listener is registered.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(holder.itemView, position, mData);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        mClickListener = listener;

    }

    public void setData(List<DiscountModel> bean) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up on the next
        // bind.
        this.mData = bean;
        notifyDataSetChanged();
    }

    /**
     * @param usedFlag 已使用/未使用标志 0:未使用 1：已使用 2：已过期
     */
    public void setUsedFlag(int usedFlag) {
        this.usedFlag = usedFlag;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDiscountExpire;
        public TextView tvDiscountMoney;
        public TextView tvDiscountCondition;
        public TextView tvDiscountTitle;
        public TextView tvDiscountDesc;
        public TextView tvDiscountTime;
        public ImageView ivDiscountBg;
        public ImageView iv_validity;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDiscountExpire = (TextView)itemView.findViewById(R.id.tv_discount_expire_hint);
            tvDiscountMoney = (TextView)itemView.findViewById(R.id.tv_discount_money);
            tvDiscountCondition = (TextView)itemView.findViewById(R.id.tv_use_condition);
            tvDiscountTitle = (TextView)itemView.findViewById(R.id.tv_discount_title);
            tvDiscountDesc = (TextView)itemView.findViewById(R.id.tv_discount_desc);
            tvDiscountTime = (TextView)itemView.findViewById(R.id.tv_discount_time);
            ivDiscountBg = (ImageView)itemView.findViewById(R.id.iv_discount_bg);
            iv_validity = (ImageView)itemView.findViewById(R.id.iv_validity);
        }
    }
}
