/*
 * Hashes a file's bytes, streamed in 8 KiB blocks, or a string's UTF-8 bytes with MD5. toHex turns
 * the 16-byte digest into 32 hex characters.
 */
package com.oblelor.mulapp.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as lowercase hex; "" when the input can't be read, never null.
 */
public class FileHashUtils {

    public static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return toHex(md5.digest());
        } catch (Exception e) {
            // Any failure, such as a missing or unreadable file, ends here.
            return "";
        }
    }

    public static String stringMd5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps the leading zero and prints a negative byte as unsigned; byte -1 gives
            // "ff" and byte 5 gives "05".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
