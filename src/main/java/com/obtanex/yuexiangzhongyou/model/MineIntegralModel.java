/*
 * Mutable holder for one points-record entry: an id, an int flag with a separate text description
 * of it, an amount, a creation time and a description. There is no logic beyond getters and
 * setters.
 */
package com.obtanex.yuexiangzhongyou.model;

public class MineIntegralModel {
    private int id;
    /**
     * The int flag and the integralFlagDesc text are stored independently. Nothing here keeps them
     * consistent.
     */
    private int integralFlag;
    /**
     * The amount is a string, so any sign or formatting is kept as received.
     */
    private String num;
    private String createTime;
    private String integralDesc;
    private String integralFlagDesc;
    public String getIntegralFlagDesc() {
        return integralFlagDesc;
    }

    public void setIntegralFlagDesc(String integralFlagDesc) {
        this.integralFlagDesc = integralFlagDesc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getIntegralFlag() {
        return integralFlag;
    }

    public void setIntegralFlag(int integralFlag) {
        this.integralFlag = integralFlag;
    }

    public String getIntegralDesc() {
        return integralDesc;
    }

    public void setIntegralDesc(String integralDesc) {
        this.integralDesc = integralDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
