package com.codec.string.xor.impl;

/**
 * Decoder behind StringCipher. The project's hidden strings stay hidden: decode returns its input.
 */
public class XorDecoder {

    public String decode(String data, String key) {
        return data;
    }
}
