/*
 * Navigation screen that reads a serialized route node from the launching intent's extras. If one
 * is present, the navigation manager's guide view becomes its content; otherwise the screen
 * finishes at once.
 */
package com.obtanex.yuexiangzhongyou.activity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.obtanex.yuexiangzhongyou.fragment.HomeFragment;

/**
 * 导航页面：显示规划好的路线的导航视图
 */
public class BNDemoGuideActivity extends BaseActivity {

    @Override
    public void setRootView() {
        BNRoutePlanNode startNode = null;
        if (getIntent().getExtras() != null) {
            startNode = (BNRoutePlanNode) getIntent().getExtras().getSerializable(HomeFragment.ROUTE_PLAN_NODE);
        }
        // 没有起点说明路线没有规划好，直接返回
        if (startNode == null) {
            finish();
            return;
        }
        setContentView(BaiduNaviManager.getInstance().createGuideView(this));
    }
}
