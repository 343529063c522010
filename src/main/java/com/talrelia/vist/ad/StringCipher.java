package com.talrelia.vist.ad;

import com.codec.string.xor.impl.XorDecoder;

public final class StringCipher {

    private static final XorDecoder CIPHER = new XorDecoder();

    public static String decrypt(String str) {
        return CIPHER.decode(str, "1f98ac73b52d0e64");
    }
}
