/*
 * Each method builds a fresh Cipher per call. Any exception is turned into a printed stack trace
 * and a null return, so callers must check for null.
 */
package com.obtanex.yuexiangzhongyou.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>Description: AES加解密（AES/ECB/PKCS5Padding，Base64输出）。同一明文总是得到同一密文。</p>
 */
public class AESUtils {

    private static final String KEY = "zyzfAesKey123456";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] bytes = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            // The input must be Base64 without line breaks, as encrypt produces it. A wrong key or
            // altered text usually fails the padding check, and the method returns null.
            byte[] bytes = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec key() throws Exception {
        // AES accepts only 16, 24 or 32 byte keys, so KEY must keep one of these lengths in UTF-8.
        return new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
    }
}
