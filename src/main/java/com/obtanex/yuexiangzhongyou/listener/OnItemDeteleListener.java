/*
 * Item delete callback, given its informId, msgType and list position.
 */
package com.obtanex.yuexiangzhongyou.listener;

/**
 * Item的 删除接口
 */

public interface OnItemDeteleListener {
    void onItemDetele(int informId, int msgType, int position);
}
