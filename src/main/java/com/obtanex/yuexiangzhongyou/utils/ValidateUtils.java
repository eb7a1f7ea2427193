/*
 * Checks mainland mobile and landline numbers by regex, and an 18-character unified social credit
 * code by a weighted modulo-31 check character. Every method returns false for null.
 */
package com.obtanex.yuexiangzhongyou.utils;

import java.util.regex.Pattern;

public class ValidateUtils {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    /**
     * The area code is a 0 plus two or three digits, and the hyphen is optional. So 075512345678
     * matches as 0755 plus 12345678.
     */
    private static final Pattern FIXED_PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    /**
     * 统一社会信用代码的字符集（不含I、O、Z、S、V）及第1到17位的权重。
     */
    private static final String ENTP_CODE_CHARS = "0123456789ABCDEFGHJKLMNPQRTUWXY";
    private static final int[] ENTP_CODE_WEIGHTS = {1, 3, 9, 27, 19, 26, 16, 17, 20, 29, 25, 13, 8, 24, 10, 30, 28};

    /**
     * 手机号：1开头的11位数字。
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 固定电话：7到8位号码，可带区号（如 010-12345678、075512345678）。
     */
    public static boolean isFixedPhone(String str) {
        return str != null && FIXED_PHONE.matcher(str).matches();
    }

    /**
     * 18位统一社会信用代码（税号），最后一位校验码正确时为true。
     */
    public static boolean isValidEntpCode(String code) {
        if (code == null || code.length() != 18) {
            return false;
        }
        // Upper-casing first lets lower-case letters match the upper-case character set.
        code = code.toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            int value = ENTP_CODE_CHARS.indexOf(code.charAt(i));
            if (value < 0) {
                return false;
            }
            sum += value * ENTP_CODE_WEIGHTS[i];
        }
        // This maps the weighted sum to an index from 0 to 30. For example, a sum of 40 gives 31 -
        // 9 = 22, which is 'N'. A sum of 62 gives 31 % 31 = 0, which is '0'.
        int check = (31 - sum % 31) % 31;
        return code.charAt(17) == ENTP_CODE_CHARS.charAt(check);
    }
}
