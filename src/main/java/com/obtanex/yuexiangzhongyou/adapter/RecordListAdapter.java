/*
 * Binds InvoiceRecordModel entries to rows from item_record_list, showing each record's time
 * string and total money. setData replaces the list and redraws all rows. A row click passes the
 * row view, its position and the full list to the listener set through setOnItemClickListener.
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
import com.obtanex.yuexiangzhongyou.model.InvoiceRecordModel;

import java.util.ArrayList;
import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {

    private List<InvoiceRecordModel> mData = new ArrayList<>();

    private Context mContext;

    private OnItemClickLitener mClickListener;

    public RecordListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_record_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.recordTime.setText(mData.get(position).getInvoiceTimeStr());
        // The total is turned into text by String.valueOf, so it appears in Java's default form
        // for its type, with no currency sign or added formatting.
        holder.invoiceRecordMoney.setText(String.valueOf(mData.get(position).getTotalMoney()));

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
     * Holds the two text views of one inflated row, found once in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView recordTime;
        public TextView invoiceRecordMoney;

        public ViewHolder(View itemView) {

            super(itemView);
            recordTime = (TextView) itemView.findViewById(R.id.tv_record_time);
            invoiceRecordMoney = (TextView) itemView.findViewById(R.id.tv_invoice_record_money);
        }
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.mClickListener = listener;
    }

    /**
     * Stores the given list by reference and triggers a full redraw of the list.
     */
    public void setData(List<InvoiceRecordModel> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

}
