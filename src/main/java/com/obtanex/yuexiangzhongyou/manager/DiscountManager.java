package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

/**
 * <p>Description: 优惠券相关功能。</p>
 * <span>Project  : 悦享中邮app</span><br />
 * <span>Package  : com.obtanex.yuexiangzhongyou.manager</span><br />
 */
public interface DiscountManager {

    /**
     * 功能描述：优惠券列表获取
     * @param userId 用户id
     * @param usedFlag 是否失效
     * @param deviceType
     * @param imgType 图片尺寸
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getDiscountList(int userId, int usedFlag, int deviceType, int imgType, long updateTime,
                         HttpRequestListener responseListener);

    /**
     * 功能描述：优惠券详情获取
     * @param userId 用户id
     * @param cardPackageId 优惠券id
     * @param deviceType
     * @param imgType 图片尺寸
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getDiscountDetailInfo(int userId, int cardPackageId, int deviceType, int imgType, long  updateTime,HttpRequestListener responseListener);
}
