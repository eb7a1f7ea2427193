/*
 * Lists saved invoice titles with a default marker and edit and delete actions. Each row's three
 * action views call one OnInvoiceItemClickListener with three booleans naming the action, and a
 * tap on the row calls the OnItemClickLitener. Both listeners must be set before any tap, since
 * they are called without a null check. The marker is selected for the last row tapped as default
 * or for any item whose defaultFlag is "1".
 */
package com.obtanex.yuexiangzhongyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.listener.OnInvoiceItemClickListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.model.InvoiceModel;

import java.util.ArrayList;
import java.util.List;

public class InvoiceManageAdapter extends RecyclerView.Adapter<InvoiceManageAdapter.ViewHolder> {

    private Context mContext;
    private List<InvoiceModel> mData = new ArrayList<>();
    private OnInvoiceItemClickListener mInvoiceItemClickListener;
    private OnItemClickLitener mClickListener;
    /**
     * Index of the row last tapped as default; -1 means none. It is kept across rebinds of this
     * adapter.
     */
    private int lastPosition = -1;


    public InvoiceManageAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_invoice_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Two rules combine: the tapped row shows as selected, and an item flagged "1" by the data
        // shows as selected regardless. Example: with lastPosition 2 and item 0 flagged "1", rows
        // 0 and 2 both show the selected icon.
        if (lastPosition == position) {
            holder.ivSetupDefault.setImageResource(R.mipmap.address_select);
        }else {
            holder.ivSetupDefault.setImageResource(R.mipmap.address_normal);
        }

        String defaultFlag = mData.get(position).getDefaultFlag();
        if ("1".equals(defaultFlag)){
            holder.ivSetupDefault.setImageResource(R.mipmap.address_select);
        }

        holder.tvCompanyName.setText(mData.get(position).getInvoiceTitle());

        holder.llSetupDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only records the row; nothing is redrawn here, so the marker changes on the next
                // bind, for example after setData.
                lastPosition = position;
                // The flags read (default, edit, delete), so (true, false, false) asks to make
                // this row the default.
                mInvoiceItemClickListener.onItemEditClick(holder.itemView, position, mData, true, false, false);

            }
        });

        holder.tvAddressEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // (false, true, false) asks to edit this row.
                mInvoiceItemClickListener.onItemEditClick(holder.itemView, position, mData, false, true, false);
            }
        });

        holder.tvAddressDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // (false, false, true) asks to delete this row.
                mInvoiceItemClickListener.onItemEditClick(holder.itemView, position, mData, false, false, true);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onItemClick(holder.itemView, position, mData);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<InvoiceModel> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        mClickListener = listener;
    }

    public void setOnInvoiceItemClickListener(OnInvoiceItemClickListener listener) {
        mInvoiceItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCompanyName;
        public ImageView ivSetupDefault;
        public LinearLayout llSetupDefault;
        public TextView tvAddressEdit;
        public TextView tvAddressDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = (TextView)itemView.findViewById(R.id.tv_company_name);
            ivSetupDefault = (ImageView)itemView.findViewById(R.id.iv_setup_default);
            llSetupDefault = (LinearLayout)itemView.findViewById(R.id.ll_setup_default);
            tvAddressEdit = (TextView)itemView.findViewById(R.id.tv_address_edit);
            tvAddressDelete = (TextView)itemView.findViewById(R.id.tv_address_delete);
        }
    }
}
