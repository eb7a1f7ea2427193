/*
 * Mutable holder for six int settings, a channel value and a flag value for each of UnionPay,
 * Alipay and WeChat. The getters and setters pass values through unchecked. An unset field reads
 * as 0, so 0 cannot be told apart from absent data.
 */
package com.obtanex.yuexiangzhongyou.model;

public class AppPayTypeModel {
    private int unionPayChannel;
    private int alipayChannel;
    private int unionPayFlag;
    private int weChatChannel;
    private int weChatFlag;
    private int alipayFlag;
    public int getUnionPayChannel() {
        return unionPayChannel;
    }

    public void setUnionPayChannel(int unionPayChannel) {
        this.unionPayChannel = unionPayChannel;
    }

    public int getAlipayChannel() {
        return alipayChannel;
    }

    public void setAlipayChannel(int alipayChannel) {
        this.alipayChannel = alipayChannel;
    }

    public int getUnionPayFlag() {
        return unionPayFlag;
    }

    public void setUnionPayFlag(int unionPayFlag) {
        this.unionPayFlag = unionPayFlag;
    }

    public int getWeChatChannel() {
        return weChatChannel;
    }

    public void setWeChatChannel(int weChatChannel) {
        this.weChatChannel = weChatChannel;
    }

    public int getWeChatFlag() {
        return weChatFlag;
    }

    public void setWeChatFlag(int weChatFlag) {
        this.weChatFlag = weChatFlag;
    }

    public int getAlipayFlag() {
        return alipayFlag;
    }

    public void setAlipayFlag(int alipayFlag) {
        this.alipayFlag = alipayFlag;
    }
}
