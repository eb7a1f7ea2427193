/*
 * Mutable holder for the home-screen user summary. getHomeUserInfo fills it with Gson by matching
 * JSON keys to these field names, so renaming a field stops that key from being read.
 */
package com.obtanex.yuexiangzhongyou.model;

public class HomeUserInfoModel {
    /**
     * Totals such as payment and experience are kept as strings exactly as received, with no
     * numeric parsing.
     */
    private String totalPayMoney;
    private String nickName;
    private String headImg;
    private String carNo;
    private String totalExp;
    /**
     * This is a primitive int, so a reply without this key leaves it at 0.
     */
    private int readCount;

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getTotalExp() {
        return totalExp;
    }

    public void setTotalExp(String totalExp) {
        this.totalExp = totalExp;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getTotalPayMoney() {
        return totalPayMoney;
    }

    public void setTotalPayMoney(String totalPayMoney) {
        this.totalPayMoney = totalPayMoney;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
