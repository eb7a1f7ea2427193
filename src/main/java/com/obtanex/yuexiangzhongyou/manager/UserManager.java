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
     * @param phone     手机号  String
     * @param codeType  类型
     * @param updateTime  时间戳
     * @param responseListener
     */
    void getVerifyCode(String phone, String codeType, long updateTime, HttpRequestListener responseListener);


    /**
     * Home-page data for userId, with updateTime as the request timestamp.
     */
    void getHomeMarqueeInfo(int userId, long updateTime, HttpRequestListener responseListener);


    void getHomeUserInfo(int userId, long updateTime, HttpRequestListener responseListener);


    /**
     * Both the deviceId and the pushServerId are sent at login, with the SMS code the user typed;
     * the outcome arrives through the listener.
     */
    void login(String userPhone, String userLikePwd, String deviceId, String pushServerId, String verifyCode, long updateTime, HttpRequestListener responseListener);


    /***
     * 功能描述：推送id上传
     *
     * @param registerId  推送id  String
     * @param updateTime  时间戳
     * @param responseListener
     */
    void updateUserRegisterId(int userId, String registerId, long updateTime, HttpRequestListener responseListener);

}
