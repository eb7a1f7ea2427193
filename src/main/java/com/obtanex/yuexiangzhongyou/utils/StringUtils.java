/*
 * Checks whether a string is empty and accepts null. A string of only whitespace counts as
 * non-empty.
 */
package com.obtanex.yuexiangzhongyou.utils;

public class StringUtils {

    /**
     * null或长度为0时为空。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
