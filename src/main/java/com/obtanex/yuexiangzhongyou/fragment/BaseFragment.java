/*
 * Base for the app's fragments. It caches the host activity and builds the view through subclass
 * hooks in a fixed order. It also offers a lazily created, non-cancelable loading dialog plus a
 * second dialog kind. changeFragment swaps child fragments inside one container and remembers the
 * one it last showed.
 */
package com.obtanex.yuexiangzhongyou.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtanex.yuexiangzhongyou.activity.HomeActivity;
import com.obtanex.yuexiangzhongyou.ui.XBXDialog;
import com.obtanex.yuexiangzhongyou.ui.XDialog;

public abstract class BaseFragment extends Fragment {

    public Activity context;
    public HomeActivity homeActivity;
    public XBXDialog xbxDialog;
    public long mExitTime;
    protected View fragmentRootView;
    public XDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeActivity stays null when the host is any other activity; context is set in both
        // cases.
        if (getActivity() instanceof HomeActivity) {
            homeActivity = (HomeActivity) getActivity();
        }
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses inflate, then bind views in initWidget, then load in initData. The dialog is
        // created only after that, so an initData that needs it should call showDialog, which
        // builds the dialog on demand.
        fragmentRootView = inflaterView(inflater, container, savedInstanceState);
        initWidget(fragmentRootView);
        initData();
        if (dialog == null) {
            dialog = new XDialog(context, "加载中...");
            dialog.setCancelable(false);
        }
        return fragmentRootView;
    }

    protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
                                         Bundle savedInstanceState);

    protected void initWidget(View parentView) {
    }

    protected void initData() {
    }

    public void onChange() {
    }

    public void showDialog() {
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
     * The child last passed to changeFragment; null until the first call.
     */
    Fragment currentKJFragment;

    /**
     * 更换Fragment
     *
     * @param resView 容器控件id
     * @param mContent 要显示的Fragment
     */
    public void changeFragment(int resView, BaseFragment mContent) {
        // Passing the fragment that is already current does nothing.
        if (!mContent.equals(currentKJFragment)) {
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            // 判断mContent是否添加
            if (!mContent.isAdded()) {
                transaction.add(resView, mContent, mContent.getClass()
                        .getName());
            }
            // 判断mContent是否隐藏
            if (mContent.isHidden()) {
                // show and onChange run only when a hidden fragment is shown again, not on its
                // first add.
                transaction.show(mContent);
                mContent.onChange();
            }
            // The previous child is hidden only if it is visible at this moment.
            if (currentKJFragment != null && currentKJFragment.isVisible()) {
                transaction.hide(currentKJFragment);
            }
            currentKJFragment = mContent;
            // commit schedules the transaction, so the views change after this method returns.
            transaction.commit();
        }
    }

    public long getTime() {
        return System.currentTimeMillis();
    }

}
