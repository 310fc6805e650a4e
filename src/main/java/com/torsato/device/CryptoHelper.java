package com.torsato.device;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CryptoHelper {
    public static String getKey() {
        return Constants.LIB_NAME;
    }

    /**
     * The preference file's name: the prefix and a digest of the raw name
     */
    public static String buildName(String prefix, String rawName) {
        return prefix + encode(rawName);
    }

    /**
     * MD5 of the text as 32 hex characters, safe in a file name
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
