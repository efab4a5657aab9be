/*
 * Encrypts a UTF-8 string under a Base64 X.509 RSA public key and returns Base64 ciphertext.
 */
package com.sy277.sdk.encrypt;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    /**
     * 用公钥加密，返回Base64编码的密文
     */
    public static String encryptByPublic(String data, String publicKey) throws Exception {
        byte[] keyBytes = java.util.Base64.getDecoder().decode(publicKey);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS1 padding caps the input at the key size minus 11 bytes, for example 245 bytes for a
        // 2048-bit key; longer input throws.
        return new String(Base64.encodeBase64(cipher.doFinal(data.getBytes("UTF-8"))));
    }
}
