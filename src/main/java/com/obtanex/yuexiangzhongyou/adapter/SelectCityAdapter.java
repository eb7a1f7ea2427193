/*
 * Grid adapter that shows one string per cell and reports taps to an optional listener with the
 * cell view, its position and the whole array. setData swaps the array by reference and refreshes.
 */
package com.obtanex.yuexiangzhongyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;

/**
 * 车牌省份简称选择（GridView），点击时回传整个数组和下标
 */
public class SelectCityAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts as an empty array, so getCount is 0 before setData.
     */
    private String[] mData = new String[0];
    private OnItemClickLitener mListener;

    public SelectCityAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public Object getItem(int position) {
        return mData[position];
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
        text.setText(mData[position]);
        // A new listener is set on every bind, so a recycled cell reports the position it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before a listener is set are ignored.
                if (mListener != null) {
                    mListener.onItemClick(v, position, mData);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.mListener = listener;
    }

    public void setData(String[] data) {
        mData = data;
        notifyDataSetChanged();
    }
}
