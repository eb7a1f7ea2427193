/*
 * Read-only, Serializable holder for one message: title, content and a preformatted createTimeStr,
 * plus msgType and readFlag ints whose codes are not defined here. Fields are set only
 * reflectively.
 */
package com.obtanex.yuexiangzhongyou.model;

import java.io.Serializable;

public class MineInformModel implements Serializable {
    private int id;
    private String msgTitle;
    private String msgContent;
    private String createTimeStr;
    private int msgType;
    private int readFlag;

    public int getId() {
        return id;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getReadFlag() {
        return readFlag;
    }
}
