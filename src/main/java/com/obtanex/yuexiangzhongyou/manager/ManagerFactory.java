/*
 * Process-wide service locator that hands out the application Context, one SharedPreferences file
 * and nine manager interfaces. initialize builds a DependencyInjectingObjectFactory and registers
 * each interface against its implementation class, or each shared object directly. Every getter
 * passes its class to that factory. initialize must be called before any getter, and after destroy
 * every getter throws a NullPointerException until initialize is called again.
 */
package com.obtanex.yuexiangzhongyou.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtanex.yuexiangzhongyou.manager.impl.DiscountManagerImpl;
import com.obtanex.yuexiangzhongyou.manager.impl.InvoiceManagerImpl;
import com.obtanex.yuexiangzhongyou.manager.impl.MineCarManagerImpl;
import com.obtanex.yuexiangzhongyou.manager.impl.MineManagerImpl;
import com.obtanex.yuexiangzhongyou.manager.impl.PayManagerImpl;
import com.obtanex.yuexiangzhongyou.manager.impl.ShopManagerImpl;
import com.obtanex.yuexiangzhongyou.manager.impl.SiteManagerImpl;
import com.obtanex.yuexiangzhongyou.manager.impl.UpdateManagerImpl;
import com.obtanex.yuexiangzhongyou.manager.impl.UserManagerImpl;
import com.obtanex.yuexiangzhongyou.utils.injection.DependencyInjectingObjectFactory;

/**
 * <p>Description: 数据管理层工厂。</p>
 */
public class ManagerFactory {

    /**
     * Created eagerly when the class loads, so getInstance never returns null, although the object
     * is unusable until initialize runs.
     */
    private static final ManagerFactory INSTANCE = new ManagerFactory();

    /**
     * <p>Description: 获取实例对象。</p>
     *
     * @return
     */
    public static ManagerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Null before initialize and again after destroy. getObject dereferences it without a check.
     */
    private DependencyInjectingObjectFactory factory;

    /**
     * <p>Description: 服务工厂需要被事先初始化，才能使用。</p>
     *
     * @param context 上下文对象。
     */
    public void initialize(Context context) {
        // Calling initialize again replaces the whole registry with a new factory and drops
        // everything registered before.
        factory = new DependencyInjectingObjectFactory();

        // The application context is registered rather than the one passed in, so the registry
        // never holds on to a short-lived component such as an Activity.
        factory.registerImplementationObject(Context.class, context.getApplicationContext());
        factory.registerImplementationClass(PayManager.class, PayManagerImpl.class);
        // Every getSharedPreferences caller shares this single private file. PastDiscountFragment,
        // for example, reads its "userId" from it.
        factory.registerImplementationObject(SharedPreferences.class,
                context.getSharedPreferences("wbjyxzy.xml", Context.MODE_PRIVATE));
        factory.registerImplementationClass(MineManager.class, MineManagerImpl.class);
        factory.registerImplementationClass(MineCarManager.class, MineCarManagerImpl.class);
        factory.registerImplementationClass(SiteManager.class, SiteManagerImpl.class);
        factory.registerImplementationClass(UserManager.class, UserManagerImpl.class);
        factory.registerImplementationClass(DiscountManager.class, DiscountManagerImpl.class);
        factory.registerImplementationClass(ShopManager.class, ShopManagerImpl.class);
        factory.registerImplementationClass(UpdateManager.class, UpdateManagerImpl.class);
        factory.registerImplementationClass(InvoiceManager.class, InvoiceManagerImpl.class);
    }

    /**
     * <p>Description: 服务工厂需要被显式的销毁。</p>
     */
    public void destroy() {
        // Any getter called after this throws a NullPointerException, because getObject has no
        // null check.
        factory = null;
    }

    // 获取服务实例。
    private <T> T getObject(Class<T> tClass) {
        // Returns whatever the factory holds for tClass, so each public getter works only if
        // initialize registered its class.
        return factory.getObject(tClass);
    }

    /**
     * <p>Description: 获取上下文对象服务。</p>
     *
     * @return 对应的服务实例。
     */
    public Context getContext() {
        return getObject(Context.class);
    }

    /**
     * <p>Description: 获取偏好参数对象服务。</p>
     *
     * @return
     */
    public SharedPreferences getSharedPreferences() {
        return getObject(SharedPreferences.class);
    }

    /**
     * <p>Description: 获取支付相关服务。</p>
     *
     * @return
     */
    public PayManager getPayManager() {
        return getObject(PayManager.class);
    }

    /**
     * <p>Description: 我的页面数据服务。</p>
     *
     * @return
     */
    public MineManager getMineManager() {
        return getObject(MineManager.class);
    }

    /**
     * <p>Description: 我的爱车页面数据服务。</p>
     *
     * @return
     */
    public MineCarManager getMineCarManager() {
        return getObject(MineCarManager.class);
    }

    /**
     * <p>Description: 站点信息相关服务。</p>
     *
     * @return
     */
    public SiteManager getSiteManager() {
        return getObject(SiteManager.class);
    }

    /**
     * <p>Description: 用户登录服务。</p>
     *
     * @return
     */
    public UserManager getUserManager() {
        return getObject(UserManager.class);
    }

    /**
     * <p>Description: 优惠券相关服务。</p>
     *
     * @return
     */
    public DiscountManager getDiscountManager() {
        return getObject(DiscountManager.class);
    }

    /**
     * <p>Description: 店铺相关服务。</p>
     *
     * @return
     */
    public ShopManager getShopManager() {
        return getObject(ShopManager.class);
    }

    /**
     * <p>Description: app更新服务。</p>
     *
     * @return
     */
    public UpdateManager getUpdateManager() {
        return getObject(UpdateManager.class);
    }

    /**
     * <p>Description: 发票信息操作。</p>
     *
     * @return
     */
    public InvoiceManager getInvoiceManager() {
        return getObject(InvoiceManager.class);
    }
}
