/*
 * Binds MineIntegralModel entries to rows from item_mine_integral, showing a description, a signed
 * amount colored by its sign, and a creation time. setData replaces the list and redraws all rows.
 * Each row click passes its view, position and the whole list to the listener from
 * setOnItemClickListener.
 */
package com.obtanex.yuexiangzhongyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.model.MineIntegralModel;

import java.util.ArrayList;
import java.util.List;

public class MineIntegralAdapter extends RecyclerView.Adapter<MineIntegralAdapter.ViewHolder> {

    private List<MineIntegralModel> mData = new ArrayList<>();
    private Context mContext;
    private OnItemClickLitener mClickListener;


    public MineIntegralAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mine_integral, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvTitle.setText(mData.get(position).getIntegralDesc());

        // The amount string needs at least one character, because its first character picks the
        // color. For example, "+5" turns green, "-5" turns red, and any other first character
        // leaves the color as it was.
        String valueStr = mData.get(position).getNum();
        char chr = valueStr.charAt(0);
        if ("+".equals(String.valueOf(chr))) {
            holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if ("-".equals(String.valueOf(chr))) {
            holder.tvValue.setTextColor(mContext.getResources().getColor(R.color.red));
        }
        holder.tvValue.setText(mData.get(position).getNum());
        holder.tvTime.setText(mData.get(position).getCreateTime());
        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onItemClick(holder.itemView, position, mData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's text views, looked up once when the item layout is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvDesc;
        public TextView tvValue;
        public TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_conversion_title);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_conversion_desc);
            tvValue = (TextView) itemView.findViewById(R.id.tv_integral_value);
            tvTime = (TextView) itemView.findViewById(R.id.tv_conversion_time);

        }
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.mClickListener = listener;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void setData(List<MineIntegralModel> list) {
        this.mData = list;
        notifyDataSetChanged();
    }
}
