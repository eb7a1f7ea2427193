/*
 * List adapter over car brand models that shows a letter header only on the first row of each
 * initial. A row's section is the upper-cased first character of its letter, or 0 when the letter
 * is empty. getView compares its position with the first position that has the same section.
 * setData replaces the list by reference and refreshes.
 */
package com.obtanex.yuexiangzhongyou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.model.CarBrandModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 车品牌列表（按首字母排好序），每个字母的第一行显示字母分组头；品牌名上的 tag 是品牌 id
 */
public class CarBrandAdapter extends BaseAdapter {

    private Context mContext;
    private List<CarBrandModel> mData = new ArrayList<>();

    public CarBrandAdapter(Context context) {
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_car_brand, null);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.tv_brand_letter);
        TextView name = (TextView) convertView.findViewById(R.id.brand_name);
        CarBrandModel bean = mData.get(position);
        // With initials A, A, B, rows 0 and 2 show headers; row 1 maps to section 'A', whose first
        // position is 0.
        if (position == getPositionForSection(getSection(position))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(bean.getFirstLetter());
        } else {
            letter.setVisibility(View.GONE);
        }
        name.setText(bean.getBrandName());
        name.setTag(bean.getId());
        return convertView;
    }

    private int getSection(int position) {
        String firstLetter = mData.get(position).getFirstLetter();
        // Brands with a null or empty initial all share section 0, so only the first of them shows
        // a header, and its text is empty.
        return TextUtils.isEmpty(firstLetter) ? 0 : Character.toUpperCase(firstLetter.charAt(0));
    }

    /**
     * 首字母为 section 的第一行的位置，没有时返回 -1
     */
    public int getPositionForSection(int section) {
        // Scans from the top, so each getView call can cost one pass over the whole list.
        for (int i = 0; i < mData.size(); i++) {
            if (getSection(i) == section) {
                return i;
            }
        }
        return -1;
    }

    public void setData(List<CarBrandModel> list) {
        mData = list;
        notifyDataSetChanged();
    }
}
