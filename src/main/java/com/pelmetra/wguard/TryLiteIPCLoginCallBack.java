/*
 * Receives the results map that TryLiteIPCLogin builds, called on the main thread after its
 * requests end normally.
 */
package com.pelmetra.wguard;

import java.util.LinkedHashMap;

public interface TryLiteIPCLoginCallBack {
    void tryLoginComplete(LinkedHashMap<String, String> list);
}
