package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

/**
 * <p>Description: 站点信息相关处理。</p>
 * <span>Project  : 悦享中邮app</span><br />
 * <span>Package  : com.obtanex.yuexiangzhongyou.manager</span><br />
 */
public interface SiteManager {

    /**
     * 功能描述：获取首页站点信息内容
     *
     * @param userId       用户id
     * @param latitude     纬度
     * @param longitude    经度
     * @param oilType      油品
     * @param address      地址
     * @param updateTime   时间戳
     * @param responseListener
     */
    void getHomeSiteInfo(int userId, double latitude, double longitude, String oilType, String address,
                               long updateTime, HttpRequestListener responseListener);

    /**
     * 功能描述：获取支付站点信息内容
     *
     * @param userId       用户id
     * @param latitude     纬度
     * @param longitude    经度
     * @param oilType      油品
     * @param updateTime   时间戳
     * @param responseListener
     */
    void getPaySiteInfo(int userId, double latitude, double longitude, String oilType,
                              long updateTime, HttpRequestListener responseListener);


    /**
     * 功能描述：获取支付页面信息
     *
     * @param userId       用户id
     * @param latitude     纬度
     * @param longitude    经度
     * @param siteId       站点id
     * @param updateTime   时间戳
     * @param responseListener
     */
    void getPayPageInfo(int userId, double latitude, double longitude, int siteId,
                              long updateTime, HttpRequestListener responseListener);

}
