/*
 * Shows the user's points. The total comes in as the "integral" intent extra and is shown as
 * given. The history is fetched once from MineManager in initData and handed to
 * MineIntegralAdapter in a vertical RecyclerView, with a placeholder shown when it is empty.
 * Tapping the total opens WebViewActivity on a points-exchange page built with the stored userId,
 * and the rule link opens IntegralRulesActivity.
 */
package com.obtanex.yuexiangzhongyou.activity.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.activity.store.WebViewActivity;
import com.obtanex.yuexiangzhongyou.adapter.MineIntegralAdapter;
import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;
import com.obtanex.yuexiangzhongyou.listener.OnItemClickLitener;
import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;
import com.obtanex.yuexiangzhongyou.manager.MineManager;
import com.obtanex.yuexiangzhongyou.model.MineIntegralModel;
import com.obtanex.yuexiangzhongyou.model.Result;

import java.util.List;

/**
 * @Explain:我的积分
 */
public class MineIntegralActivity extends BaseActivity {

    private LinearLayout back;
    private TextView rule;
    private TextView integralNumber;
    private RecyclerView content;
    private MineIntegralAdapter mineIntegralAdapter;
    private LinearLayoutManager layoutManager;
    private String integral;
    private MineManager mineManager;
    private RelativeLayout relNoIntegral;
    private RelativeLayout relMineIntegralNumber;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_integral);
        mineManager = ManagerFactory.getInstance().getMineManager();
    }

    @Override
    public void initWidget() {
        back = (LinearLayout) findViewById(R.id.ll_back);
        rule = (TextView) findViewById(R.id.tv_integral_rule);
        integralNumber = (TextView) findViewById(R.id.tv_integral_number);
        content = (RecyclerView) findViewById(R.id.rcy_mine_integral);
        relNoIntegral = (RelativeLayout) findViewById(R.id.rel_no_integral);
        relMineIntegralNumber = (RelativeLayout) findViewById(R.id.rel_mine_integral_number);
    }

    @Override
    public void initData() {
        // Read as a string from the intent and never fetched here, so it shows whatever the caller
        // passed.
        integral = getIntent().getStringExtra("integral");
        integralNumber.setText(integral);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, IntegralRulesActivity.class));
            }
        });
        mineIntegralAdapter = new MineIntegralAdapter(context);
        layoutManager = new LinearLayoutManager(context);
        content.setLayoutManager(layoutManager);
        content.setAdapter(mineIntegralAdapter);
        // Called only once here and not in onResume, so returning to this screen does not refresh
        // the history.
        getUserIntegralList();

        mineIntegralAdapter.setOnItemClickListener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position, Object value) {

            }
        });

        relMineIntegralNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(context, WebViewActivity.class);
                // Here the stored userId falls back to -1, while the list request below falls back
                // to 0.
                intent2.putExtra("url", "http://shop.example/zyp-web-onlineshop/appIntegrationProductList.html?userId="
                        + ManagerFactory.getInstance().getSharedPreferences().getInt("userId", -1));
                intent2.putExtra("titleName", "积分兑换");
                startActivity(intent2);
            }
        });
    }

    private void getUserIntegralList() {

        showDialog();
        // The userId is read from SharedPreferences again rather than kept in a field, with 0 when
        // none is stored.
        mineManager.getMineIntegralList(ManagerFactory.getInstance().getSharedPreferences().getInt("userId", 0), getTime(), new HttpRequestListener() {
            @Override
            public void onResponse(Result result) {
                dismissDialog();

                if (result.isSuccess()) {
                    // The cast is unchecked: the result object is assumed to be a list of
                    // MineIntegralModel.
                    List<MineIntegralModel> list = (List<MineIntegralModel>) result.getObject();

                    // An empty list only shows the placeholder and leaves the adapter untouched. A
                    // non-empty list goes to the adapter and leaves relNoIntegral as it is.
                    if (list.size() == 0) {
                        relNoIntegral.setVisibility(View.VISIBLE);
                    } else {
                        mineIntegralAdapter.setData(list);
                    }
                } else {
                    // On failure only the reason is shown, and the list stays as it was.
                    Toast.makeText(context, result.getReason(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
