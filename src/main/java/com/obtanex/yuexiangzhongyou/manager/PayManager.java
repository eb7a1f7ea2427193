package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

/**
 * <p>Description: 　支付相关处理。</p>
 * <span>Project  : 悦享中邮app</span><br />
 * <span>Package  : com.obtanex.yuexiangzhongyou.manager</span><br />
 */
public interface PayManager {

    /***
     * 功能描述：确认退款
     *
     * @param userId      用户Id
     * @param updateTime  时间戳
     * @param responseListener
     */
    void confirmRefule(int userId, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：获取banner
     *
     * @param adType    广告类型
     * @param city      城市
     * @param latitude  当前纬度
     * @param longitude 当前经度
     * @param updateTime  时间戳
     * @param responseListener
     */
    void getAdBar(int adType, String city, String latitude, String longitude, String area, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：获取最优优惠券
     *
     * @param userId       用户id
     * @param parkId       停车场id
     * @param couponsType  优惠券类型
     * @param carTimeStart 车辆进场时间
     * @param updateTime   时间戳
     * @param responseListener
     */
    void getBestDiscount(int userId, String parkId, int couponsType, int carTimeStart, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：获取可开发票记录
     *
     * @param userId       用户id
     * @param updateTime   时间戳
     * @param responseListener
     */
    void getInvoiceRecord(int userId, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：下单支付默认信息获取
     *
     * @param userId       用户id
     * @param updateTime   时间戳
     * @param parkId       订单id
     * @param responseListener
     */
    void getOrderPayDefaultInfo(int userId, int parkId, long updateTime, HttpRequestListener responseListener);


    /**
     * discountAmount is a boxed Double, so callers may pass null, whereas amount is a plain
     * double. The argument order is fixed by this signature, and several neighbouring ints and
     * Strings sit side by side, so a swapped argument still compiles.
     */
    void getOrderPayInfo(int userId, int orderType, String orderId, int priceId, double amount, Double discountAmount,
                         int invoiceFlag, String remark, int deliveryType, int cityAdmr, String receiver,
                         String receiverPhone, String detailedAddr, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：订单支付请求
     *
     * @param userId     用户id
     * @param userPhone  手机号
     * @param carId      车辆id
     * @param siteId     站点id
     * @param plateNumber 车牌号
     * @param longitude  经度
     * @param latitude   纬度
     * @param orderType  类型
     * @param deviceType 设备类型
     * @param reserveStartTime 订单预计进场时间
     * @param updateTime  时间戳
     * @param responseListener
     */
    void getReqOrderInfo(int userId, String userPhone, int carId, String siteId, String plateNumber, double longitude, double latitude,
                         int orderType, int orderWay, String carType, int deviceType,
                         String reserveStartTime, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：订单支付请求
     *
     * @param responseListener
     */
    void getReqOrderInfoTest(HttpRequestListener responseListener);

    /***
     * 功能描述：获取停车费支付方式列表
     *
     * @param userId     用户id
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getPayType(int userId, long updateTime, HttpRequestListener responseListener);

    /***
     * 功能描述：统一下单
     *
     * @param userId           用户id
     * @param orderNo          订单号
     * @param invoiceFlag      是否开发票标识
     * @param refType          业务方类型
     * @param orderWay         支付方式
     * @param productType      支付类型
     * @param updateTime       时间戳
     * @param responseListener
     */
    void getSFTWechatPay(int userId, String orderNo, int invoiceFlag, int refType, String userPhone, String siteId,
                         double amount, Double discountAmount, int orderWay, int productType, String plateNumber,
                         int deviceType, String remark, long updateTime, HttpRequestListener responseListener);



    /***
     * 功能描述：停车费缴费结果查询
     *
     * @param userId     用户id
     * @param orderNo    订单号
     * @param updateTime    时间戳
     * @param responseListener
     */
    void getPayResult(int userId, String orderNo, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：支付记录查询
     *
     * @param userId       用户id
     * @param updateTime   时间戳
     * @param responseListener
     */
    void getPayRecord(int userId, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：生成电子发票
     *
     * @param userId     用户id
     * @param orderNo    订单号
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getPayReceipt(int userId, int orderNo, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：服务店支付
     *
     * @param latitude     当前纬度
     * @param longitude    当前经度
     * @param responseListener
     */
    void storePay(String latitude, String longitude, HttpRequestListener responseListener);


    /***
     * 功能描述：服务店结果查询
     *
     * @param userId       用户id
     * @param orderNo      订单号
     * @param updateTime   时间戳
     * @param responseListener
     */
    void storePayResult(String userId, String orderNo, long updateTime, HttpRequestListener responseListener);
}
