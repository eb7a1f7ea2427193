/*
 * Shows one message's creation time, title and content, taken from the MineInformModel that the
 * list screen put in the intent under "inform". The header's back arrow just finishes the screen.
 */
package com.obtanex.yuexiangzhongyou.activity.inform;

import android.view.View;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.model.MineInformModel;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

public class MineInformDetailActivity extends BaseActivity {

    private TextView time, title, desc;
    private MineInformModel inform;
    private HeaderViewDate headerViewDate;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_mine_inform_detail);
    }

    @Override
    public void initWidget() {
        time = (TextView) findViewById(R.id.tv_inform_detail_time);
        title = (TextView) findViewById(R.id.tv_inform_detail_title);
        desc = (TextView) findViewById(R.id.tv_inform_detail_desc);
        headerViewDate = (HeaderViewDate) findViewById(R.id.inform_detail_title);
    }

    @Override
    public void initData() {
        headerViewDate.getHeaderMiddleText().setText("消息详情");
        headerViewDate.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The key must match the "inform" extra set by MineInformActivity. The three text views
        // are filled once here and are not refreshed later.
        inform = (MineInformModel) getIntent().getSerializableExtra("inform");
        time.setText(inform.getCreateTimeStr());
        title.setText(inform.getMsgTitle());
        desc.setText(inform.getMsgContent());
    }
}
