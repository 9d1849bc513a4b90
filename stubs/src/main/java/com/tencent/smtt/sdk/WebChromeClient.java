// Stand-in for Tencent X5's WebChromeClient (the SDK phones home at start-up): title, progress and JS alert callbacks, fed by the stand-in WebView.
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.JsResult;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }
}
