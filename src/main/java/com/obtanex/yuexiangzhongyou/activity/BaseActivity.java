/*
 * Abstract base for the app's screens. onCreate records the activity in a shared static list, then
 * calls setRootView, initWidget and initData in that order, so a subclass must set its layout in
 * setRootView before initWidget looks up views. It also offers loading dialogs created on first
 * use, switching fragments by show and hide inside one container, and a check for one installed
 * package.
 */
package com.obtanex.yuexiangzhongyou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.obtanex.yuexiangzhongyou.fragment.BaseFragment;
import com.obtanex.yuexiangzhongyou.ui.XBXDialog;
import com.obtanex.yuexiangzhongyou.ui.XDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：onCreate 依次调用 setRootView()、initWidget()、initData()
 */
public abstract class BaseActivity extends AppCompatActivity {

    // 当前存活的页面，removeALLActivity 时全部关闭
    private static List<Activity> activityList = new ArrayList<Activity>();

    public Activity context;
    public XDialog dialog;
    public XBXDialog xbxDialog;
    public long mExitTime;
    /**
     * Fragment last shown by changeFragment; null until the first call.
     */
    private Fragment currentKJFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Added here and removed in onDestroy, so the list holds only activities that have not
        // been destroyed.
        activityList.add(this);
        setRootView();
        initWidget();
        initData();
    }

    @Override
    protected void onDestroy() {
        activityList.remove(this);
        super.onDestroy();
    }

    public abstract void setRootView();

    public void initWidget() {
    }

    public void initData() {
    }

    protected boolean isExit() {
        return false;
    }

    public void removeALLActivity() {
        // Loops over a copy, so removals from the shared list in onDestroy cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<Activity>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }

    public void showDialog() {
        // Created once per activity and reused; the user cannot cancel it, so every caller has to
        // call dismissDialog.
        if (dialog == null) {
            dialog = new XDialog(context, "加载中...");
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showXBXDialog() {
        if (xbxDialog == null) {
            xbxDialog = new XBXDialog(context, "加载中...");
            xbxDialog.setCancelable(false);
        }
        xbxDialog.show();
    }

    public void dismissXBXDialog() {
        if (xbxDialog != null) {
            xbxDialog.dismiss();
        }
    }

    /**
     * 更换Fragment：第一次添加，之后只做显示/隐藏
     *
     * @param resView  容器控件id
     * @param mContent 要显示的Fragment
     */
    public void changeFragment(int resView, BaseFragment mContent) {
        // Returns early when asked for the current fragment. A freshly added fragment is not
        // hidden, so onChange runs only when switching back to a fragment that was shown earlier.
        if (!mContent.equals(currentKJFragment)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!mContent.isAdded()) {
                transaction.add(resView, mContent, mContent.getClass().getName());
            }
            if (mContent.isHidden()) {
                transaction.show(mContent);
                mContent.onChange();
            }
            if (currentKJFragment != null && currentKJFragment.isVisible()) {
                transaction.hide(currentKJFragment);
            }
            currentKJFragment = mContent;
            transaction.commit();
        }
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * 是否安装了微信
     */
    public boolean isWeixinAvilible(Context context) {
        // Walks every installed package and returns true on the first one whose name matches the
        // fixed package name.
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : list) {
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
