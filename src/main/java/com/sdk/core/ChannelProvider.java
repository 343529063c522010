/*
 * Contract for a provider that is initialised, queried by string key and reports key and value
 * pairs through a StringCallback. keys holds three decrypted key names, implicitly public static
 * final and shared by all implementations.
 */
package com.sdk.core;

import com.sdk.callback.StringCallback;
import com.talrelia.vist.ad.StringCipher;

public interface ChannelProvider {
    String[] keys = new String[]{
            StringCipher.decrypt(""),
            StringCipher.decrypt(""),
            StringCipher.decrypt("")
    };

    void init();
    String getValue(String key);
    void setCallback(StringCallback callback);
}
