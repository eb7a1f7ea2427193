/*
 * Shows a site-selection layout whose only wired control is a back image that closes the screen.
 */
package com.obtanex.yuexiangzhongyou.activity.home;

import android.view.View;
import android.widget.ImageView;

import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;

public class SelectSiteActivity extends BaseActivity {

    private ImageView back;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_select_site);
    }

    @Override
    public void initWidget() {
        back = findViewById(R.id.iv_select_site_back);
    }

    @Override
    public void initData() {

        setOnclick();
    }

    /**
     * Attaches the back handler. initData calls it once initWidget has found the view.
     */
    private void setOnclick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
