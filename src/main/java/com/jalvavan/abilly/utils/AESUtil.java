package com.jalvavan.abilly.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密(AES/ECB/PKCS5Padding)
 */
public class AESUtil {

    /**
     * @param content 明文(UTF-8)
     * @param key     16位密钥
     * @return Base64(不换行)密文，失败为 null
     */
    public static String encryptBySecretKey(String content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] result = cipher.doFinal(content.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
