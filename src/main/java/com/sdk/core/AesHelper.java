/*
 * Decrypts hex-encoded ciphertext with a text key. decryptFromHex turns the key into bytes, pads
 * them to 16 bytes through padKey, converts the hex input with hexToBytes, and hands both to
 * decryptAes. decryptAes builds the key spec and cipher from algorithm names returned by
 * StringCipher. Any failure anywhere in that chain is printed to standard error and yields a null
 * result.
 */
package com.sdk.core;

import com.talrelia.vist.ad.StringCipher;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {
    public static String decryptFromHex(String key, String cipherText) {
        String decodeValue = null;
        try {
            byte[] srcKey = key.getBytes();
            // padKey throws IllegalArgumentException for a null or empty key, which the catch
            // below turns into a null return.
            byte[] paddingKey = padKey(srcKey);
            byte[] decryptedBytes = decryptAes(paddingKey, hexToBytes(cipherText));
            decodeValue = new String(decryptedBytes);
        } catch (Exception e) {
            System.err.println(StringCipher.decrypt("") + e);
        }
        return decodeValue;
    }

    public static byte[] decryptAes(byte[] keyBytes, byte[] cipherBytes) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(keyBytes, StringCipher.decrypt(""));
        Cipher cipher = Cipher.getInstance(StringCipher.decrypt(""));
        // The IV length follows the cipher's block size, and its bytes are left at their default
        // of zero.
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        return cipher.doFinal(cipherBytes);
    }

    // Keys shorter than 16 bytes are zero-padded; longer keys leave the result all zeros.
    private static byte[] padKey(byte[] originalKey) throws Exception {
        byte[] result = new byte[16];
        if (originalKey == null) {
            throw new IllegalArgumentException(StringCipher.decrypt(""));
        } else if (originalKey.length == 0) {
            throw new IllegalArgumentException(StringCipher.decrypt(""));
        } else {
            if (originalKey.length < 16) {
                for (int i = 0; i < result.length; i++) {
                    if (i < originalKey.length) {
                        result[i] = originalKey[i];
                    } else {
                        result[i] = (byte) 0;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Reads two hex characters per byte, for example "0aff" gives {10, -1} because 0xff becomes -1
     * as a byte. An odd trailing character is ignored, and a non-hex pair throws
     * NumberFormatException.
     */
    public static byte[] hexToBytes(String in) {
        int len = in.length() / 2;
        byte[] btArray = new byte[len];
        for (int i = 0; i < len; i++) {
            String substr = in.substring(i * 2, (i * 2) + 2);
            btArray[i] = Integer.valueOf(substr, 16).byteValue();
        }
        return btArray;
    }
}
