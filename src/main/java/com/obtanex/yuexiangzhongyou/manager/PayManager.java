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
     * @param orderId     订单id
     * @param updateTime  时间戳
     * @param responseListener
     */
    void confirmRefule(int orderId, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：获取banner
     *
     * @param userId     用户id
     * @param adType     广告类型
     * @param validFlag  有效标识
     * @param deviceType 设备类型
     * @param imgRule    图片规格
     * @param updateTime  时间戳
     * @param responseListener
     */
    void getAdBar(int userId, String adType, String validFlag, String deviceType, String imgRule, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：获取最优优惠券
     *
     * @param userId       用户id
     * @param payMoney     支付金额
     * @param siteId       站点id
     * @param cityId       城市id
     * @param updateTime   时间戳
     * @param responseListener
     */
    void getBestDiscount(int userId, String payMoney, int siteId, int cityId, long updateTime, HttpRequestListener responseListener);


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
     * @param siteId       站点id
     * @param responseListener
     */
    void getOrderPayDefaultInfo(int userId, int siteId, long updateTime, HttpRequestListener responseListener);


    /**
     * totalMoney is a boxed Double, so callers may pass null, whereas realPayMoney is a plain
     * double. The argument order is fixed by this signature, and several neighbouring ints and
     * Strings sit side by side, so a swapped argument still compiles.
     */
    void getOrderPayInfo(int userId, int siteId, String selectCarNo, int customerCarId, double realPayMoney, Double totalMoney,
                         int payType, String oilNo, int cardPackageId, int invoiceFlag, String invoiceTitle,
                         String companyTax, String sourceName, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：订单支付请求
     *
     * @param userId     用户id
     * @param channelId  渠道id
     * @param siteId     站点id
     * @param oilNo      油品
     * @param oilGunNo   油枪号
     * @param payMoney   支付金额
     * @param totalMoney 总金额
     * @param payType    支付方式
     * @param cardPackageId 优惠券id
     * @param sourceName 优惠券来源
     * @param customerCarId 车辆id
     * @param customerCarNo 车牌号
     * @param updateTime  时间戳
     * @param responseListener
     */
    void getReqOrderInfo(int userId, String channelId, int siteId, String oilNo, String oilGunNo, double payMoney, double totalMoney,
                         int payType, int cardPackageId, String sourceName, int customerCarId,
                         String customerCarNo, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：订单支付请求
     *
     * @param responseListener
     */
    void getReqOrderInfoTest(HttpRequestListener responseListener);

    /***
     * 功能描述：获取停车费支付方式列表
     *
     * @param appType    应用类型
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getPayType(int appType, long updateTime, HttpRequestListener responseListener);

    /***
     * 功能描述：统一下单
     *
     * @param userId           用户id
     * @param channelId        渠道id
     * @param deviceType       设备类型
     * @param siteId           站点id
     * @param selectOilNo      油品
     * @param selectGunNo      油枪号
     * @param realPayMoney     实付金额
     * @param totalMoney       总金额
     * @param payType          支付方式
     * @param cardPackageId    优惠券id
     * @param sourceName       优惠券来源
     * @param customerCarId    车辆id
     * @param selectCarNo      车牌号
     * @param updateTime       时间戳
     * @param responseListener
     */
    void getSFTWechatPay(int userId, String channelId, int deviceType, int siteId, String selectOilNo, String selectGunNo,
                         double realPayMoney, Double totalMoney, int payType, int cardPackageId, String sourceName,
                         int customerCarId, String selectCarNo, long updateTime, HttpRequestListener responseListener);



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
     * @param id         订单id
     * @param userId     用户id
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getPayReceipt(int id, int userId, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：服务店支付
     *
     * @param orderId      订单id
     * @param payType      支付方式
     * @param responseListener
     */
    void storePay(String orderId, String payType, HttpRequestListener responseListener);


    /***
     * 功能描述：服务店结果查询
     *
     * @param userId       用户id
     * @param accountId    支付记录id
     * @param updateTime   时间戳
     * @param responseListener
     */
    void storePayResult(String userId, String accountId, long updateTime, HttpRequestListener responseListener);
}
