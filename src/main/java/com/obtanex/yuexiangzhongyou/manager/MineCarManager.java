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
     * @param carId        车辆id
     * @param carBrand     品牌
     * @param carType      车型
     * @param carStyle     车款
     * @param plateNumber  车牌
     * @param vin          车架号
     * @param id           车辆id
     * @param isDefault    是否默认用车
     * @param updateTime   时间戳
     * @param responseListener
     */
    void setCarInfo(int userId, int carId, int carBrand, int carType, int carStyle,
                    String plateNumber, String vin, int id, int isDefault, long updateTime,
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
     * @param seriesId    车型
     * @param modelId     车款
     * @param carNum      车牌
     * @param engineNum   车架号
     * @param isDefault   是否默认用车
     * @param updateTime 时间戳
     * @param responseListener
     */
    void addCar(int userId, int brandId, int seriesId, int modelId, String carNum, String
            engineNum, int isDefault, long updateTime, HttpRequestListener responseListener);

}
