package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

/**
 * <p>Description: mine 爱车 页面相关处理。</p>
 * <span>Project  : 悦享中邮app</span><br />
 * <span>Package  : com.obtanex.yuexiangzhongyou.manager</span><br />
 */
public interface MineCarManager {

    /**
     * 功能描述：我(mine)的爱车列表
     *
     * @param userId   获取信息的用户的id
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getMineCarList(int userId, long updateTime,
                        HttpRequestListener responseListener);

    /**
     * 功能描述：修改爱车信息
     *
     * @param userId       用户id
     * @param id           车辆id
     * @param carBrandId   品牌
     * @param carType      车型
     * @param carColor     颜色
     * @param carNo        车牌
     * @param oilNo        油品
     * @param defaultFlag  是否默认用车
     * @param delFlag      是否删除
     * @param updateTime   时间戳
     * @param responseListener
     */
    void setCarInfo(int userId, int id, int carBrandId, int carType, int carColor,
                    String carNo, String oilNo, int defaultFlag, int delFlag, long updateTime,
                    HttpRequestListener responseListener);


    /**
     *  功能描述：获取全部汽车品牌
     * @param userId 用户的id
     * @param updateTime  时间戳
     * @param responseListener
     */
    void getAllCarBrand(int userId, long updateTime,
                        HttpRequestListener responseListener);

    /**
     * 功能描述：增加爱车
     *
     * @param userId      用户id
     * @param brandId     品牌
     * @param modelId     车型
     * @param colorId     颜色
     * @param carNumber   车牌
     * @param oilType     油品
     * @param defaultFlag 是否默认用车
     * @param updateTime 时间戳
     * @param responseListener
     */
    void addCar(int userId, int brandId, int modelId, int colorId, String carNumber, String
            oilType, int defaultFlag, long updateTime, HttpRequestListener responseListener);

}
