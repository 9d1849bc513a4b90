// Stand-in for Tencent X5's JsResult (the SDK phones home at start-up): lets the app confirm a JS alert.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();
}
