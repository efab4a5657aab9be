/*
 * Singleton that AES-encrypts text or bytes under a key set through setRandomKey and returns
 * Base64 ciphertext. setRandomKey has to run first, because a null key fails inside encrypt.
 */
package com.sy277.sdk.encrypt;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128加密，密钥为SY277SDK随机生成的16位字符串
 */
public class AESEncrypt {

    private static final AESEncrypt INSTANCE = new AESEncrypt();

    private String key;

    public static AESEncrypt getInstance() {
        return INSTANCE;
    }

    public void setRandomKey(String key) {
        this.key = key;
    }

    public String encrypt(String text) throws Exception {
        return new String(Base64.encodeBase64(encrypt(text.getBytes("UTF-8"))));
    }

    private byte[] encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long. PKCS5 padding rounds the data up, so 5
        // bytes of input become 16 bytes of ciphertext, or 24 Base64 characters.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }

    public static String encodeBytes(byte[] data) {
        try {
            return new String(Base64.encodeBase64(INSTANCE.encrypt(data)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
