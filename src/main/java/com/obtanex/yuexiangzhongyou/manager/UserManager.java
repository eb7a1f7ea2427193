package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

/**
 * <p>Description: 帐号管理相关处理。</p>
 * <span>Project  : 悦享中邮app</span><br />
 * <span>Package  : com.obtanex.yuexiangzhongyou.manager</span><br />
 */
public interface UserManager {

    /***
     * 功能描述：获取验证码
     *
     * @param userId    用户id  String
     * @param userPhone 手机号  String
     * @param updateTime  时间戳
     * @param responseListener
     */
    void getVerifyCode(String userId, String userPhone, long updateTime, HttpRequestListener responseListener);


    /**
     * Home-page data for userId, with updateTime as the request timestamp.
     */
    void getHomeMarqueeInfo(int userId, long updateTime, HttpRequestListener responseListener);


    void getHomeUserInfo(int userId, long updateTime, HttpRequestListener responseListener);


    /**
     * Both the deviceType and the deviceId (the push registration id) are sent at login, with the
     * SMS code the user typed; the outcome arrives through the listener.
     */
    void login(String userId, String loginTel, String deviceType, String deviceId, String verifyCode, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：推送id上传
     *
     * @param registerId  推送id  String
     * @param updateTime  时间戳
     * @param responseListener
     */
    void updateUserRegisterId(int userId, String registerId, long updateTime, HttpRequestListener responseListener);

}
