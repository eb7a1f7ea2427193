/*
 * Shows the app version and five rows, each of which opens AboutUsWebActivity with a page title
 * and a numeric page type from 1 to 5. setRootView sets the layout and initWidget looks up the
 * views. initData then fills the version label and attaches the click listeners, so it depends on
 * initWidget having bound the views first. Clicks from all five rows go to the single onClick,
 * which picks the page by view id.
 */
package com.obtanex.yuexiangzhongyou.activity.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtanex.yuexiangzhongyou.AppContext;
import com.obtanex.yuexiangzhongyou.R;
import com.obtanex.yuexiangzhongyou.activity.BaseActivity;
import com.obtanex.yuexiangzhongyou.ui.HeaderViewDate;

/**
 * Description:  关于我们
 */
public class AboutUsActivity extends BaseActivity implements  View.OnClickListener{
    /**
     * Header bar whose middle text is set here and whose left button closes the screen.
     */
    private HeaderViewDate title;
    private TextView tvVersionName;
    private RelativeLayout projectIdea;
    private RelativeLayout longRangeSeek;
    private RelativeLayout siteNotice;
    private RelativeLayout payNotice;
    private RelativeLayout aboutPersonalNumber;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void initWidget() {
        title = (HeaderViewDate) findViewById(R.id.about_us_title);
        title.getHeaderMiddleText().setText("关于我们");
        title.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        projectIdea = (RelativeLayout) findViewById(R.id.rel_project_idea);
        longRangeSeek = (RelativeLayout) findViewById(R.id.rel_long_range_seek);
        siteNotice = (RelativeLayout) findViewById(R.id.rel_site_notice);
        payNotice = (RelativeLayout) findViewById(R.id.rel_pay_notice);
        aboutPersonalNumber = (RelativeLayout) findViewById(R.id.rel_about_personal_number);
    }

    @Override
    public void initData() {
        // Starts empty so that, if the package lookup fails, the label still shows its prefix
        // followed by a space and no version.
        String versionName = "";
        try {
            // Reads this app's own PackageInfo with flags 0 and keeps only versionName; for
            // example, a version of 2.1 gives a label of the prefix, a space and 2.1.
            versionName = AppContext.getInstance().getApplicationContext().getPackageManager().getPackageInfo(AppContext.getInstance().getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged, and the screen goes on with the empty version.
            e.printStackTrace();
        }
        tvVersionName.setText("悦享中油 " + versionName);
        // Listeners are attached after the views are bound, and this activity serves as the single
        // shared listener for every row.
        setClick();
    }

    private void setClick() {
        projectIdea.setOnClickListener(this);
        longRangeSeek.setOnClickListener(this);
        siteNotice.setOnClickListener(this);
        payNotice.setOnClickListener(this);
        aboutPersonalNumber.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The extra keys "webTitle" and "webType" must match what AboutUsWebActivity reads. The
        // type numbers 1 to 5 select its URL branches, and the title string becomes its header
        // text.
        switch (view.getId()) {
            case R.id.rel_project_idea:
                Intent intent1 = new Intent(context, AboutUsWebActivity.class);
                intent1.putExtra("webTitle", "关于悦享中油");
                intent1.putExtra("webType", 1);
                startActivity(intent1);
                break;
            case R.id.rel_long_range_seek:
                Intent intent2 = new Intent(context, AboutUsWebActivity.class);
                intent2.putExtra("webTitle", "远程找站");
                intent2.putExtra("webType", 2);
                startActivity(intent2);
                break;
            case R.id.rel_site_notice:
                Intent intent3 = new Intent(context, AboutUsWebActivity.class);
                intent3.putExtra("webTitle", "站内须知");
                intent3.putExtra("webType", 3);
                startActivity(intent3);
                break;
            case R.id.rel_pay_notice:
                Intent intent4 = new Intent(context, AboutUsWebActivity.class);
                intent4.putExtra("webTitle", "支付须知");
                intent4.putExtra("webType", 4);
                startActivity(intent4);
                break;
            case R.id.rel_about_personal_number:
                Intent intent5 = new Intent(context, AboutUsWebActivity.class);
                intent5.putExtra("webTitle", "关于账号");
                intent5.putExtra("webType", 5);
                startActivity(intent5);
                break;
        }
    }
}
