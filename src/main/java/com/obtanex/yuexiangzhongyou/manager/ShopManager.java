package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

/**
 * <p>Description: 店铺相关处理。</p>
 * <span>Project  : 悦享中邮app</span><br />
 * <span>Package  : com.obtanex.yuexiangzhongyou.manager</span><br />
 */
public interface ShopManager {

    /**
     * @param membershipId  会员id
     * @param updateTime    时间戳
     * @param responseListener
     */
    void getOrderNum(String membershipId, long updateTime, HttpRequestListener responseListener);

    /**
     * Unlike most requests here, this one sends no user id or updateTime.
     */
    void getSwitchState(HttpRequestListener responseListener);

    /**
     * Also takes only the listener; the result arrives through onResponse.
     */
    void getFlagUrl(HttpRequestListener responseListener);
}
