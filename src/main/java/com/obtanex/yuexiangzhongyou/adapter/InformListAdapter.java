/*
 * Shows the user's messages with a type icon, title, content, time and unread marker. Each row is
 * a SwipeLayout: tapping its content reports an item click, and the button revealed by swiping
 * reports a delete. Both listeners are optional and are used only when set. setData replaces the
 * list and redraws.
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
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.listener.OnItemDeteleListener;
import com.obtanex.yuexiangzhongyou.model.MineInformModel;
import com.obtanex.yuexiangzhongyou.ui.SwipeLayout;
import com.obtanex.yuexiangzhongyou.ui.SwipeLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class InformListAdapter extends RecyclerView.Adapter<InformListAdapter.ViewHolder> {

    private Context mContext;
    private List<MineInformModel> mData = new ArrayList<>();
    private OnItemClickLitener mClickListener;
    private OnItemDeteleListener mListener;

    public InformListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inform_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.title.setText(mData.get(position).getMsgTitle());
        holder.desc.setText(mData.get(position).getMsgContent());
        holder.time.setText(mData.get(position).getCreateTimeStr());
        //0-系统消息，1- 活动消息，2-公告消息
        switch (mData.get(position).getMsgType()) {
            case 0:
                holder.icon.setImageResource(R.mipmap.system_inform_icon);
                break;
            case 1:
                holder.icon.setImageResource(R.mipmap.activity_inform_icon);
                break;
            case 2:
                holder.icon.setImageResource(R.mipmap.public_inform_icon);
                break;
        }
        // A readFlag of 0 marks the message unread and shows the marker. Any other value hides it.
        if (mData.get(position).getReadFlag() == 0) {
            holder.readFlag.setVisibility(View.VISIBLE);
        } else {
            holder.readFlag.setVisibility(View.GONE);
        }
        ((LinearLayout) holder.swipeLayout.getDeleteView()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the open swipe row first, so it does not stay open while the caller
                // deletes the item and refreshes.
                SwipeLayoutManager.getInstance().closeOpenInstance();
                int id = mData.get(position).getId();
                int msgType = mData.get(position).getMsgType();
                if (mListener != null) {
                    // Passes the message id and type as well as the position, so the caller can
                    // delete it by id.
                    mListener.onItemDetele(id,msgType, position);
                }
            }
        });

        // The click is set on the content view rather than the whole row, so the swipe gesture and
        // the delete area do not count as item taps.
        holder.swipeLayout.getContentView().setOnClickListener(new View.OnClickListener() {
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

    public void setOnItemDeteleListener(OnItemDeteleListener listener){
        mListener = listener;
    }

    public void setData(List<MineInformModel> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView desc;
        public TextView time;
        public SwipeLayout swipeLayout;
        public ImageView readFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.iv_inform_icon);
            title = (TextView)itemView.findViewById(R.id.tv_inform_title);
            desc = (TextView)itemView.findViewById(R.id.tv_inform_desc);
            time = (TextView)itemView.findViewById(R.id.tv_inform_time);
            swipeLayout = (SwipeLayout)itemView.findViewById(R.id.swipelayout_inform);
            readFlag = (ImageView)itemView.findViewById(R.id.iv_read_flag);
        }
    }
}
