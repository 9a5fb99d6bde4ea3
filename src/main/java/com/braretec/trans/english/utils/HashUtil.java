package com.braretec.trans.english.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {

    /**
     * MD5 of the UTF-8 bytes as lower-case hex; null if the digest is unavailable.
     */
    public static String hash(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    source.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
