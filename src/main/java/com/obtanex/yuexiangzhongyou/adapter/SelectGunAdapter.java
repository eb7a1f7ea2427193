/*
 * Grid adapter over a list of strings, one per cell, that passes taps to an optional listener
 * together with the position and the whole list. setData stores the given list by reference, so
 * later changes to that list show after the next refresh.
 */
package com.obtanex.yuexiangzhongyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;

import java.util.ArrayList;
import java.util.List;

/**
 * 油枪选择（GridView），每项形如“3号枪92#”，点击时回传整个列表和下标
 */
public class SelectGunAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Empty until setData, so the count is 0.
     */
    private List<String> mData = new ArrayList<>();
    private OnItemClickLitener mListener;

    public SelectGunAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_select_grid, null);
        }
        TextView text = (TextView) convertView.findViewById(R.id.tv_grid_text);
        text.setText(mData.get(position));
        // Set again on each getView, so a recycled cell always reports the position it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener receives the list itself, so the receiver can read the picked
                    // entry by its position.
                    mListener.onItemClick(v, position, mData);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.mListener = listener;
    }

    public void setData(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }
}
