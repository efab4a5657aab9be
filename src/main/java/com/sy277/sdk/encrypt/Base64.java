/*
 * Encodes bytes with the standard Base64 alphabet, padded and without line breaks.
 */
package com.sy277.sdk.encrypt;

public class Base64 {

    public static byte[] encodeBase64(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }
}
