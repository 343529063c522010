/*
 * Declares a single callback that receives one key and its string value.
 */
package com.sdk.callback;

public interface StringCallback {
    void onResult(String key, String value);
}
