/*
 * Lists stations by name and address for choosing where an invoice applies. A row tap passes the
 * row, its position and the whole list to the click listener, which must be set before the first
 * tap because it is called without a null check. setData swaps in the caller's list and redraws
 * everything.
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
import com.obtanex.yuexiangzhongyou.model.SiteInfoForInvoiceModel;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSelectSiteAdapter extends RecyclerView.Adapter<InvoiceSelectSiteAdapter.ViewHolder> {

    private Context mContext;
    private List<SiteInfoForInvoiceModel> mData = new ArrayList<>();
    private OnItemClickLitener mClickListener;

    public InvoiceSelectSiteAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_invoice_select_site, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each bind fills both text views from the item at this position and sets a fresh click
        // listener, so a recycled row reports its current position.
        holder.siteAddress.setText(mData.get(position).getSiteAddress());
        holder.siteName.setText(mData.get(position).getSiteName());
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

    public void setOnItemClickListener(OnItemClickLitener listener) {
        mClickListener = listener;
    }

    public void setData(List<SiteInfoForInvoiceModel> mData) {

        // Keeps the caller's list itself, not a copy, so the list passed to the click listener is
        // the one the caller gave.
        this.mData = mData;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        public TextView siteName;
        public TextView siteAddress;

        public ViewHolder(View itemView) {
            super(itemView);

            siteName = (TextView)itemView.findViewById(R.id.tv_site_name);
            siteAddress = (TextView)itemView.findViewById(R.id.tv_site_address);
        }
    }
}
