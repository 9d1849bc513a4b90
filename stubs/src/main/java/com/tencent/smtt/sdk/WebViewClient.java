// Stand-in for Tencent X5's WebViewClient (the SDK phones home at start-up): page load callbacks, fed by the stand-in WebView.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
