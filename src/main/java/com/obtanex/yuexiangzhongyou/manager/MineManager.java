package com.obtanex.yuexiangzhongyou.manager;

import com.obtanex.yuexiangzhongyou.listener.HttpRequestListener;

import java.io.File;

/**
 * <p>Description: mine 　页面相关处理。</p>
 * <span>Project  : 悦享中邮app</span><br />
 * <span>Package  : com.obtanex.yuexiangzhongyou.manager</span><br />
 */
public interface MineManager {

    /**
     * 功能描述：我的信息获取
     *
     * @param userId 获取信息的用户的id
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getMineInfo(int userId, long updateTime, HttpRequestListener responseListener);

    /**
     * 功能描述：查看我的所有消息列表(用户id)
     *
     * @param userId 获取信息的用户的id
     * @param updateTime  时间戳
     * @param responseListener
     */
    void getMineInformList(int userId, long updateTime, HttpRequestListener responseListener);

    /**
     * 功能描述：修改用户地址
     *
     * @param userId       获取信息的用户的id
     * @param id           个人信息id
     * @param updateTime   时间戳
     * @param responseListener
     */
    void editAddress(int userId, int id, String userAddress, double latitude,
                     double longitude, long updateTime, HttpRequestListener responseListener);

    /**
     * 功能描述：更改我的消息状态
     *
     * @param userId     获取信息的用户的id
     * @param infromId   消息id
     * @param updateTime 时间戳
     * @param responseListener
     */
    void upDateInformState(int userId, int infromId, long updateTime,
                           HttpRequestListener responseListener);

    /**
     * 功能描述：删除我的消息列表
     *
     * @param userId     获取信息的用户的id
     * @param infromId   消息id
     * @param updateTime 时间戳
     * @param responseListener
     */
    void deteleInform(int userId, int infromId, long updateTime,
                      HttpRequestListener responseListener);

    /**
     * 功能描述：我的悦享币
     *
     * @param userId     获取信息的用户的id
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getMineIntegral(int userId, long updateTime,
                         HttpRequestListener responseListener);

    /**
     * 功能描述：我的悦享币列表
     *
     * @param userId     获取信息的用户的id
     * @param updateTime 时间戳
     * @param responseListener
     */
    void getMineIntegralList(int userId, long updateTime,
                             HttpRequestListener responseListener);

    /**
     * 功能描述：我的修改用户性别
     *
     * @param userId     获取信息的用户的id
     * @param gender     性别
     * @param updateTime 时间戳
     * @param responseListener
     */
    void editGender(int userId, int id, String gender,
                    long updateTime, HttpRequestListener responseListener);

    /**
     * 功能描述：我的修改用户昵称
     *
     * @param userId     获取信息的用户的id
     * @param nickName   修改的名称
     * @param updateTime 时间戳
     * @param responseListener
     */
    void editNickName(int userId, int id, String nickName, long updateTime,
                      HttpRequestListener responseListener);

    /**
     * 功能描述：我的修改用户生日
     *
     * @param userId      获取信息的用户的id
     * @param birthday    修改的值
     * @param updateTime  时间戳
     * @param responseListener
     */
    void editBirthday(int userId, int id, String birthday, long updateTime,
                      HttpRequestListener responseListener);

    /**
     * 功能描述：我的修改用户头像
     *
     * @param userId     获取信息的用户的id
     * @param headImg    修改的值
     * @param updateTime 时间戳
     * @param responseListener
     */
    void editHeadImg(int userId, int id, String headImg, long updateTime,
                     HttpRequestListener responseListener);


    /**
     * 功能描述：上传修改的用户图片
     *
     * @param userId         获取信息的用户的id
     * @param file           修改的文件
     * @param updateTime     时间戳
     * @param responseListener
     */
    void uploadImage(int userId,  File file, long updateTime,
                         HttpRequestListener responseListener);

}
