/*
 * Shows the signed-in user's message list, using MineManager requests keyed by the userId read
 * from shared preferences. The setup hooks must run in the order setRootView, initWidget,
 * initData, because each uses what the one before it set. onResume then either shows the offline
 * empty panel or fetches the list, and both pull-to-refresh and the reload text rerun onResume.
 * The fetched list is kept in a field and passed to InformListAdapter, and a deletion removes an
 * entry from that same field by adapter position. Tapping an item reports it as read and opens
 * MineInformDetailActivity with the model as an extra.
 */
package com.obtanex.yuexiangzhongyou.activity.inform;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.adapter.InformListAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.listener.OnItemDeteleListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.MineManager;
import com.obtanex.yuexiangzhongyou.model.MineInformModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.NetUtils;

import java.util.List;

public class MineInformActivity extends BaseActivity {

    private RecyclerView content;
    private RelativeLayout relEmpty;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyDesc, tvReload;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private SharedPreferences sp;
    private MineManager mineManager;
    /**
     * Holds the last list fetched from the server. deteleItem removes from it by the adapter's
     * position, so it must be the list the adapter was last given.
     */
    private List<MineInformModel> list;
    /**
     * Is 0 when nothing is stored under "userId". It is sent with every list, read-state and
     * delete request.
     */
    private int userId;
    private InformListAdapter informListAdapter;
    private HeaderViewDate title;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_inform);
        // Both objects are fetched here so they exist before initData and onResume use them.
        mineManager = ManagerFactory.getInstance().getMineManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.mine_inform_title);
        content = (RecyclerView) findViewById(R.id.rcy_inform);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        relEmpty = (RelativeLayout) findViewById(R.id.rel_empty);
        tvEmptyDesc = (TextView) findViewById(R.id.tv_empty_desc);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        ivEmptyIcon = (ImageView) findViewById(R.id.iv_empty_icon);
    }

    @Override
    public void initData() {
        userId = sp.getInt("userId", 0);
        title.getHeaderMiddleText().setText("我的消息");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        informListAdapter = new InformListAdapter(context);
        layoutManager = new LinearLayoutManager(context);
        content.setLayoutManager(layoutManager);
        content.setAdapter(informListAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once, and the reload shows its own dialog through
                // getMineInform instead.
                refreshLayout.setRefreshing(false);
                // Calling onResume directly reruns the network check and the fetch without any
                // lifecycle change.
                onResume();
            }
        });
        informListAdapter.setOnItemDeteleListener(new OnItemDeteleListener() {
            @Override
            public void onItemDetele(int noticeId, int validFlag, final int position) {
                // A validFlag of 0 is refused here with a toast, and no delete request is sent.
                if (validFlag == 0) {
                    Toast.makeText(context, "系统消息不可删除", Toast.LENGTH_SHORT).show();
                } else {
                    deteleItem(noticeId, position);
                }
            }
        });
        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onResume();
            }
        });
        informListAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // The adapter hands over its list as data, and position indexes into that list.
                List<MineInformModel> informs = (List<MineInformModel>) data;
                // The unread marker is hidden right away, without waiting for the server to
                // confirm.
                view.findViewById(R.id.iv_read_flag).setVisibility(View.GONE);
                setInfromState(informs.get(position));
                Intent intent = new Intent(context, MineInformDetailActivity.class);
                // MineInformDetailActivity reads this back with getSerializableExtra, so the model
                // has to travel as a Serializable.
                intent.putExtra("inform", informs.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Reports the message as read. The response is ignored, so a failed update leaves no sign in
     * the UI and the marker stays hidden.
     */
    private void setInfromState(MineInformModel mineInformModel) {
        mineManager.upDateInformState(userId, mineInformModel.getId(), getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, no request is made: the empty panel shows the network icon and the reload
        // text, which reruns this method.
        if (!NetUtils.isOpenNetwork(context)) {
            relEmpty.setVisibility(View.VISIBLE);
            ivEmptyIcon.setImageResource(R.mipmap.empty_my_network);
            tvEmptyDesc.setText("暂无网络");
            tvReload.setVisibility(View.VISIBLE);
        } else {
            // The panel is hidden before the fetch so an earlier empty or offline state does not
            // cover new data. It shows again only if the fetched list is empty.
            relEmpty.setVisibility(View.GONE);
            getMineInform();
        }
    }

    /**
     * On success, the entry at position is removed from list and the adapter is given the list
     * again. For example, deleting position 1 from 3 messages leaves 2, and deleting the last one
     * leaves size 0, which brings up the empty panel with reload hidden. On failure, the server's
     * reason is shown and list is unchanged.
     */
    private void deteleItem(int noticeId, final int position) {
        showDialog();
        mineManager.deteleInform(userId, noticeId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    list.remove(position);
                    setData(list);
                    if (list.size() == 0) {
                        relEmpty.setVisibility(View.VISIBLE);
                        ivEmptyIcon.setImageResource(R.mipmap.empty_my_inform);
                        tvEmptyDesc.setText("暂无消息");
                        tvReload.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getMineInform() {
        showDialog();
        mineManager.getMineInformList(userId, getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    // The whole field is replaced, so later deletions index into the fresh data.
                    list = (List<MineInformModel>) result.getObject();
                    if (list.size() != 0) {
                        setData(list);
                    } else {
                        relEmpty.setVisibility(View.VISIBLE);
                        ivEmptyIcon.setImageResource(R.mipmap.empty_my_inform);
                        tvEmptyDesc.setText("暂无消息");
                        tvReload.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Every adapter update goes through here, both after a fetch and after a delete.
     */
    private void setData(List<MineInformModel> list) {
        informListAdapter.setData(list);
    }
}
