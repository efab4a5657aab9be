/*
 * Builds strings of the requested length from 62 letters and digits drawn with SecureRandom.
 */
package com.sy277.sdk.encrypt;

import java.security.SecureRandom;

public class RandomUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static String getRandom(int len) {
        SecureRandom random = new SecureRandom();
        // Length 0 returns ""; a negative length throws here.
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
