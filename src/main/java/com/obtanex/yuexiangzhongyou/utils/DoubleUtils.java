/*
 * Subtracts two doubles exactly by turning each into a BigDecimal through its shortest decimal
 * string.
 */
package com.obtanex.yuexiangzhongyou.utils;

import java.math.BigDecimal;

public class DoubleUtils {

    /**
     * 精确的减法运算，避免double直接相减的误差（如 100.0 - 99.9）。
     */
    public static double sub(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // The exact difference is rounded back to the nearest double.
        return b1.subtract(b2).doubleValue();
    }
}
