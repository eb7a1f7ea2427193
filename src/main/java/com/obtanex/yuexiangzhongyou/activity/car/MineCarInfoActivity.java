/*
 * Lists the cars for the stored user id and lets the user add a car, or pick one to set as
 * default, edit or delete. Tapping a row stores that car in editMineCarInfoModel and shows an
 * operation panel. The panel's set-default, edit and delete actions all read that field, so they
 * rely on a row having been tapped first. The list is fetched in onResume, which runs on returning
 * from AddCarActivity, after a successful set-default or delete, and from the reload button. Each
 * time it first checks the network and shows an empty view when offline.
 */
package com.obtanex.yuexiangzhongyou.activity.car;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.adapter.MineCarInfoAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.MineCarManager;
import com.obtanex.yuexiangzhongyou.model.MineCarInfoModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.utils.NetUtils;

import java.util.List;

/**
 * 我的爱车
 */
public class MineCarInfoActivity extends BaseActivity {

    private HeaderViewDate title;
    private RecyclerView content;
    private MineCarInfoAdapter mineCarInfoAdapter;
    private LinearLayoutManager layoutManager;
    private SharedPreferences sp;
    private MineCarManager mineCarManager;
    private int userId;
    private RelativeLayout relEmpty;
    private TextView tvEmptyDesc;
    private ImageView ivEmptyIcon;
    private TextView tvReload;

    private RelativeLayout relMineCarOper;
    private TextView cancle;
    private TextView tvMineCarPossess;
    private TextView tvEditCarNum;
    private TextView tvSetDefault;
    private TextView tvEditCar;
    private TextView tvDeteleCar;

    /**
     * Set only by a row click and read by the set-default, edit and delete actions; it stays null
     * until the first row click.
     */
    private MineCarInfoModel editMineCarInfoModel;  //编辑的车辆信息

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_car_info);
        sp = ManagerFactory.getInstance().getSharedPreferences();
        mineCarManager = ManagerFactory.getInstance().getMineCarManager();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.mine_car_info_title);
        content = (RecyclerView) findViewById(R.id.rcy_mine_car_content);
        relMineCarOper = (RelativeLayout) findViewById(R.id.rel_mine_car_operation);
        cancle = (TextView) findViewById(R.id.tv_cancle);
        tvMineCarPossess = (TextView) findViewById(R.id.tv_mine_car_possess);
        tvEditCarNum = (TextView) findViewById(R.id.tv_edit_car_number);
        tvSetDefault = (TextView) findViewById(R.id.tv_edit_set_default);
        tvEditCar = (TextView) findViewById(R.id.tv_edit_car);
        tvDeteleCar = (TextView) findViewById(R.id.tv_detele_car);
        relEmpty = (RelativeLayout) findViewById(R.id.rel_empty);
        tvEmptyDesc = (TextView) findViewById(R.id.tv_empty_desc);
        tvReload = (TextView) findViewById(R.id.tv_reload);
        ivEmptyIcon = (ImageView) findViewById(R.id.iv_empty_icon);
    }

    @Override
    public void initData() {
        // Without a stored value the user id is 0, the value LoginActivity reads as logged out.
        userId = sp.getInt("userId", 0);
        title.getHeaderMiddleText().setText("我的爱车");
        // The right header text doubles as the add button, which is wired in setOnClick.
        title.getHeaderRightText().setVisibility(View.VISIBLE);
        title.getHeaderRightText().setText("添加");
        mineCarInfoAdapter = new MineCarInfoAdapter(context);
        layoutManager = new LinearLayoutManager(context);
        content.setLayoutManager(layoutManager);
        content.setAdapter(mineCarInfoAdapter);
        // Listeners are attached after the adapter is created because setOnClick registers the row
        // listener on mineCarInfoAdapter.
        setOnClick();
    }

    private void setOnClick() {
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.getHeaderRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without the editCarInfo and isEdit extras that the edit action passes.
                startActivity(new Intent(context, AddCarActivity.class));
            }
        });

        //编辑车辆操作
        mineCarInfoAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(View view, int position, Object bean) {
                relMineCarOper.setVisibility(View.VISIBLE);
                // The adapter hands over its whole list as bean, and position indexes into it. The
                // selected car is kept for the panel actions, and its car number is shown in the
                // panel.
                List<MineCarInfoModel> list = (List<MineCarInfoModel>) bean;
                editMineCarInfoModel = list.get(position);
                tvEditCarNum.setText(list.get(position).getCarNo());

            }
        });


        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the panel; editMineCarInfoModel keeps the last selected car.
                relMineCarOper.setVisibility(View.GONE);
            }
        });

        //设置默认车辆
        tvSetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCarInfo(0);
            }
        });


        tvEditCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddCarActivity.class);
                // The selected car is passed whole together with isEdit set to true. The panel is
                // hidden right after the edit screen starts, and onResume refreshes the list on
                // return.
                intent.putExtra("editCarInfo", editMineCarInfoModel);//传递要编辑的车辆信息
                intent.putExtra("isEdit", true);
                startActivity(intent);
                relMineCarOper.setVisibility(View.GONE);
            }
        });
        tvDeteleCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCarInfo(1);
            }
        });

        tvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling onResume directly repeats the network check and, when online, hides the
                // empty view and fetches the list again.
                onResume();
            }
        });
    }

    /**
     * 删除车辆或者设为默认车辆
     *
     * @param delFlag 是否删除标志
     *                否(0)默认车辆  是(1)删除标志
     */
    private void setCarInfo(final int delFlag) {
        showDialog();
        // Every field of the selected car is resent unchanged, together with the fixed value 1 and
        // delFlag. Both actions pass the same other arguments, so only delFlag tells set-default
        // (0) apart from delete (1).
        mineCarManager.setCarInfo(userId, editMineCarInfoModel.getId(),
                editMineCarInfoModel.getCarBrandId(), editMineCarInfoModel.getCarType(),
                editMineCarInfoModel.getCarColor(), editMineCarInfoModel.getCarNo(),
                editMineCarInfoModel.getOilNo(), 1, delFlag,
                getTime(),
                new HttpRequestListener() {
                    @Override
                    public void onResponse(Result result) {
                        dismissDialog();
                        // The panel closes whatever the outcome. The list is reloaded through
                        // onResume only on success, and the toast text follows delFlag.
                        relMineCarOper.setVisibility(View.GONE);
                        if (result.isSuccess()) {
                            if (delFlag == 0) { //默认车辆
                                Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
                            } else { //删除车辆
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            }
                            onResume();
                        } else {
                            Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the empty view switches to its no-network text and icon, the reload button
        // becomes visible, and no request is made.
        if (!NetUtils.isOpenNetwork(context)) {
            relEmpty.setVisibility(View.VISIBLE);
            tvEmptyDesc.setText("暂无网络");
            ivEmptyIcon.setImageResource(R.mipmap.empty_my_network);
            tvReload.setVisibility(View.VISIBLE);
        } else {
            // When online, the empty view is hidden before fetching, so a non-empty result does
            // not need to touch it again.
            relEmpty.setVisibility(View.GONE);
            getMineCarList();
        }
    }

    private void getMineCarList() {

        showDialog();
        mineCarManager.getMineCarList(userId, getTime(), new HttpRequestListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Result result) {
                // The dialog is dismissed before the branches, so a failed request also closes the
                // dialog shown in getMineCarList.
                dismissDialog();
                if (result.isSuccess()) {
                    List<MineCarInfoModel> list = (List<MineCarInfoModel>) result.getObject();
                    // An empty list also clears the adapter data and car count, then reveals the
                    // empty view.
                    if (list.size() != 0) {
                        mineCarInfoAdapter.setData(list);
                        // For example, a three-car list shows 共有3辆车.
                        tvMineCarPossess.setText("共有" + list.size() + "辆车");
                    } else {
                        mineCarInfoAdapter.setData(list);
                        tvMineCarPossess.setText("");
                        relEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On failure the server's reason is shown, and the list, the count and the
                    // empty view keep their previous state.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
