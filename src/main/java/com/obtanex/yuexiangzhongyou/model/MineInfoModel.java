/*
 * Read-only profile holder that has no setters, so its fields are filled only reflectively.
 * birthday and homeAddress are plain Strings and are never parsed. Unlike several sibling models,
 * it is not Serializable.
 */
package com.obtanex.yuexiangzhongyou.model;

public class MineInfoModel {
    private int id;
    private String nickName;
    private String sexName;
    private String headImg;
    private String birthday;
    private String homeAddress;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSexName() {
        return sexName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getHomeAddress() {
        return homeAddress;
    }
}
