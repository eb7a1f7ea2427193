/*
 * Holds one message title string, read through its getter.
 */
package com.obtanex.yuexiangzhongyou.model;

public class MarqueeModel {
    private String msgTitle;

    public String getMsgTitle() {
        return msgTitle;
    }
}
