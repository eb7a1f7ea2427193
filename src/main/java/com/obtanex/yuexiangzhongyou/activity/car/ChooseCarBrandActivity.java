/*
 * Shows a list of car brands fetched from the server, with an alphabet side bar for jumping
 * through it, and returns the tapped brand to the calling activity. setRootView obtains the car
 * manager and shared preferences, and initWidget binds the views and links the side bar to its tip
 * text. initData then reads the user id, wires the listeners and requests the brand list. The
 * response hands the list to the adapter, and a row click packs the brand name and id into the
 * result intent and finishes.
 */
package com.obtanex.yuexiangzhongyou.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.adapter.CarBrandAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.MineCarManager;
import com.obtanex.yuexiangzhongyou.model.CarBrandModel;
import com.obtanex.yuexiangzhongyou.model.Result;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;
import com.obtanex.yuexiangzhongyou.ui.SideBar;

import java.util.List;

/**
 * 选择车品牌
 */
public class ChooseCarBrandActivity extends BaseActivity {

    private HeaderViewDate title;
    private ListView lvBrand;
    private TextView mCurrentTip;
    private CarBrandAdapter carBrandAdapter;
    private MineCarManager mineCarManager;
    private SharedPreferences sp;
    private int userId;

    private SideBar mSideBar;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_choose_car_brand);
        mineCarManager = ManagerFactory.getInstance().getMineCarManager();
        sp = ManagerFactory.getInstance().getSharedPreferences();
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.choose_car_brand_title);
        mSideBar = (SideBar) findViewById(R.id.sidebar);
        mCurrentTip = (TextView) findViewById(R.id.tv_current_tip);
        // The side bar shows the touched letter in this tip view; the letter listener below is
        // what makes the tip visible.
        mSideBar.setTextView(mCurrentTip);

        lvBrand = (ListView) findViewById(R.id.lv_brand);
    }

    @Override
    public void initData() {
        // Without a stored value the user id falls back to 0 (no user).
        userId = sp.getInt("userId", 0);
        title.getHeaderMiddleText().setText("选择品牌");
        setOnClick();
        // The response callback calls setData on carBrandAdapter, which is assigned on the next
        // line, after the request has been issued.
        getAllCarBrand();
        carBrandAdapter = new CarBrandAdapter(context);


        lvBrand.setAdapter(carBrandAdapter);

    }

    private void setOnClick() {
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //侧边字母索引定位
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up. A result of -1
                // means no brand row belongs to that section, so the list keeps its position and
                // the tip stays as it was.
                int position = carBrandAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lvBrand.setSelection(position);
                    mCurrentTip.setVisibility(View.VISIBLE);
                }
            }
        });

        //item点击
        lvBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                TextView title = (TextView) view.findViewById(R.id.brand_name);
                // The brand id comes from the tag on the row's brand_name view and is unboxed to
                // int, and that view's text becomes the brand name.
                int brandId = (int) title.getTag();
                intent.putExtra("brandName", title.getText());
                intent.putExtra("brandId", brandId);
                // RESULT_OK with the extras brandName and brandId lets the activity that started
                // this one for a result read the choice once this screen closes.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }


    private void getAllCarBrand() {
        // The progress dialog shown here is dismissed in the callback before either branch runs,
        // so it also closes when the request fails.
        showDialog();
        mineCarManager.getAllCarBrand(userId, getTime(), new HttpRequestListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Result result) {
                dismissDialog();
                if (result.isSuccess()) {
                    List<CarBrandModel> list = (List<CarBrandModel>) result.getObject();
                    setData(list);
                } else {
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setData(List<CarBrandModel> list) {
        // Replaces the adapter's content with the fetched brands.
        carBrandAdapter.setData(list);

    }



}
