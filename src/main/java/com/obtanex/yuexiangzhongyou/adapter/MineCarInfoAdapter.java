/*
 * Binds a list of MineCarInfoModel rows to RecyclerView items inflated from item_mine_car. Each
 * item shows a numbered plate, oil number, brand, car type with an optional type icon, color and a
 * default marker. setData swaps in a whole new list and triggers a full rebind, and
 * onBindViewHolder reads every field of the row at the given position. A click hands the row's
 * view, its position and the whole list to the listener set through setOnItemClickListener. The
 * list starts empty, so getItemCount reports zero until setData is called.
 */
package com.obtanex.yuexiangzhongyou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.model.MineCarInfoModel;

import java.util.ArrayList;
import java.util.List;

public class MineCarInfoAdapter extends RecyclerView.Adapter<MineCarInfoAdapter.ViewHolder> {

    /**
     * Replaced outright by setData rather than copied, so the caller's own list is what gets bound
     * and what click callbacks receive.
     */
    private List<MineCarInfoModel> mData = new ArrayList<>();
    private Context mContext;
    private OnItemClickLitener mClickListener;

    /**
     * The context is used only to get a LayoutInflater in onCreateViewHolder.
     */
    public MineCarInfoAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_mine_car, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //车牌号
        holder.carNumber.setText((position + 1) + "." + mData.get(position).getCarNo());
        //油号
        //空值 或 null判断
        if (TextUtils.isEmpty(mData.get(position).getOilNo()) || "null".equals(mData.get(position).getOilNo())) {
            holder.carOilType.setText("油号:");
        } else {
            holder.carOilType.setText("油号:" + mData.get(position).getOilNo());
        }
        //空值 或 null判断
        if (TextUtils.isEmpty(mData.get(position).getBrandName()) || "null".equals(mData.get(position).getBrandName())) {
            holder.carBrand.setText("品牌:");
        } else {
            holder.carBrand.setText("品牌:" + mData.get(position).getBrandName());
        }
        // The icon is cleared before the type is checked because holders are recycled. Without
        // this, a row with a blank or unmatched type would keep the icon its holder showed for an
        // earlier row.
        holder.carModelImage.setImageDrawable(null);
        //空值 或 null判断
        if (TextUtils.isEmpty(mData.get(position).getCarTypeStr()) || "null".equals(mData.get(position).getCarTypeStr())) {
            holder.carModel.setText("车型:");
        } else {
            holder.carModel.setText("车型:" + mData.get(position).getCarTypeStr());

            // The icon is picked by exact match on these eight type names. Any other type, or a
            // blank type, leaves the row without an icon.
            if ("SUV".equals(mData.get(position).getCarTypeStr())) {
                holder.carModelImage.setImageResource(R.mipmap.car_model_yueye);
            } else if ("轿车".equals(mData.get(position).getCarTypeStr())) {
                holder.carModelImage.setImageResource(R.mipmap.car_model_jiaoche);
            } else if ("小客车".equals(mData.get(position).getCarTypeStr())) {
                holder.carModelImage.setImageResource(R.mipmap.car_model_xiaokeche);
            } else if ("跑车".equals(mData.get(position).getCarTypeStr())) {
                holder.carModelImage.setImageResource(R.mipmap.car_model_paoche);
            } else if ("面包车".equals(mData.get(position).getCarTypeStr())) {
                holder.carModelImage.setImageResource(R.mipmap.car_model_mianbaoche);
            } else if ("大卡车".equals(mData.get(position).getCarTypeStr())) {
                holder.carModelImage.setImageResource(R.mipmap.car_model_dakache);
            } else if ("大客车".equals(mData.get(position).getCarTypeStr())) {
                holder.carModelImage.setImageResource(R.mipmap.car_model_dakeche);
            } else if ("工程车".equals(mData.get(position).getCarTypeStr())) {
                holder.carModelImage.setImageResource(R.mipmap.car_model_gongchengche);
            }
        }
        //空值 或 null判断
        if (TextUtils.isEmpty(mData.get(position).getCarColorStr()) || "null".equals(mData.get(position).getCarColorStr())) {
            holder.carColor.setText("颜色:");
        } else {
            holder.carColor.setText("颜色:" + mData.get(position).getCarColorStr());
        }

        // A flag of 1 shows the default marker and a flag of 0 hides it. Visibility is set on each
        // bind because the holder may come from a row that had the other flag.
        int defaultFlag = mData.get(position).getDefaultFlag();
        if (defaultFlag == 0) {
            holder.isDefaule.setVisibility(View.GONE);
        } else if (defaultFlag == 1) {
            holder.isDefaule.setVisibility(View.VISIBLE);
        }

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
     * Looks up the seven child views once per inflated row, so onBindViewHolder only sets their
     * content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView carNumber;
        public TextView carOilType;
        public TextView carBrand;
        public TextView carModel;
        public TextView carColor;
        public ImageView isDefaule;
        public ImageView carModelImage;

        public ViewHolder(View itemView) {
            super(itemView);
            carNumber = itemView.findViewById(R.id.tv_mine_car_number);
            carOilType = itemView.findViewById(R.id.tv_mine_car_oil);
            carBrand = itemView.findViewById(R.id.tv_mine_car_brand);
            carModel = itemView.findViewById(R.id.tv_mine_car_model);
            carColor = itemView.findViewById(R.id.tv_mine_car_color);
            isDefaule = itemView.findViewById(R.id.iv_is_defaulet);
            carModelImage = itemView.findViewById(R.id.iv_car_model);
        }
    }

    /**
     * This listener is called directly by the row click handler, so it needs to be set before rows
     * can be clicked.
     */
    public void setOnItemClickListener(OnItemClickLitener listener) {
        this.mClickListener = listener;
    }

    /**
     * Keeps a reference to the given list and redraws every row. Later edits to that same list
     * appear only after another notify call.
     */
    public void setData(List<MineCarInfoModel> list) {
        this.mData = list;
        notifyDataSetChanged();
    }
}
