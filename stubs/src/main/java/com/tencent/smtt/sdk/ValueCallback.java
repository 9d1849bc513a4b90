// Stand-in for Tencent X5's ValueCallback (the SDK phones home at start-up): a one-value callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
