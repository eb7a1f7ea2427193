package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

/**
 * <p>Description: 软件更新。</p>
 * <span>Project  : 悦享中邮app</span><br />
 * <span>Package  : com.obtanex.yuexiangzhongyou.manager</span><br />
 */
public interface UpdateManager {

    /***
     * 功能描述：当前版本检测更新（与服务器）
     *
     * @param userId      用户id  String
     * @param updateTime  时间戳
     *
     * @param responseListener
     */

    void checkUpdate(String userId, long updateTime, HttpRequestListener responseListener);
}
