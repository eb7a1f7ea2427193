/*
 * Application subclass that stores itself in a static field when created, then initialises the
 * manager factory with itself; getInstance returns null before onCreate runs.
 */
package com.obtanex.yuexiangzhongyou;

import android.app.Application;

import com.obtanex.yuexiangzhongyou.manager.ManagerFactory;

/**
 * <p>Description: 应用程序入口，启动时初始化数据管理层工厂。</p>
 */
public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ManagerFactory.getInstance().initialize(this);
    }
}
