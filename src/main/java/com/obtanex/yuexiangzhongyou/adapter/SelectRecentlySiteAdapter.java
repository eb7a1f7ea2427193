/*
 * Supplies rows to an AdapterView listing HomeSiteInfoListModel sites, each with name, address,
 * distance, a selection tick and an icon driven by the site's use flag. lastPosition holds the
 * single selected row and starts at 0. A click stores the tapped position there and notifies the
 * listener, and getLastPosition lets the caller read the choice back. Row views are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.obtanex.yuexiangzhongyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.model.HomeSiteInfoListModel;

import java.util.ArrayList;
import java.util.List;

public class SelectRecentlySiteAdapter extends BaseAdapter {

    public Context mContext;

    private List<HomeSiteInfoListModel> mData  = new ArrayList<>();

    private OnItemClickLitener mListener;

    /**
     * Index of the selected row, so the first site is marked before any click. It is not reset
     * when setData replaces the list.
     */
    private int lastPosition = 0;


    public SelectRecentlySiteAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // Only a new row is inflated and has its children looked up. A reused row gets its
        // ViewHolder back from the tag set here, so each row's tag must hold a ViewHolder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_select_recently_site, null);
            holder.siteName = (TextView) convertView.findViewById(R.id.tv_site_name);
            holder.siteAddress = (TextView) convertView.findViewById(R.id.tv_site_address);
            holder.siteDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.selectState = (ImageView) convertView.findViewById(R.id.iv_select_state);
            holder.ivPaySiteIssupport = (ImageView) convertView.findViewById(R.id.iv_pay_site_issupport);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the row whose position equals lastPosition shows the tick, so one row at most is
        // marked at a time.
        if (lastPosition == position) {
            holder.selectState.setVisibility(View.VISIBLE);
        } else {
            holder.selectState.setVisibility(View.GONE);
        }
        // A use flag of 1 shows the icon, and any other value hides it.
        if (mData.get(position) .getUseFlag()==1) {
            holder.ivPaySiteIssupport.setVisibility(View.VISIBLE);
        }else {
            holder.ivPaySiteIssupport.setVisibility(View.GONE);
        }
        holder.siteName.setText(mData.get(position).getSiteName());
        holder.siteAddress.setText(mData.get(position).getSiteAddress());
        holder.siteDistance.setText(mData.get(position).getDistanceStr());

        final View finalConvertView = convertView;
        // The click records the new selection without redrawing, so the tick moves to the new
        // lastPosition the next time rows are drawn. The listener is called only when one has been
        // set.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lastPosition = position;

                if (mListener != null) {
                    mListener.onItemClick(finalConvertView, position, mData);
                }
            }
        });

        return convertView;
    }

    /**
     * Returns the last clicked position, or 0 if no row has been clicked yet.
     */
    public int getLastPosition() {
        return  lastPosition;
    }



    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.mListener = listener;
    }

    /**
     * Caches one row's five child views in the row's tag, so getView skips findViewById for
     * recycled rows.
     */
    public class ViewHolder {
        public TextView siteName;
        public TextView siteAddress;
        public TextView siteDistance;
        public ImageView selectState;
        public ImageView ivPaySiteIssupport;
    }

    /**
     * Keeps the given list by reference and asks the widget to redraw every row.
     */
    public void setData(List<HomeSiteInfoListModel> list) {
        mData = list;
        notifyDataSetChanged();
    }
}
