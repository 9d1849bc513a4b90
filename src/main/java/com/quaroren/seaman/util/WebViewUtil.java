/*
 * Applies one shared set of WebView settings through two overloads, one for the
 * com.tencent.smtt.sdk WebView and one for android.webkit.WebView. The settings turn JavaScript
 * on, allow script-opened windows, disable the cache and enable zoom with built-in controls.
 */
package com.quaroren.seaman.util;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class WebViewUtil {

    public static void normalSetting(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes each page load fetch from the network instead of using cached
        // copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
    }

    /**
     * Same settings as the overload above; change both together so the two WebView kinds behave
     * alike.
     */
    public static void normalSetting(android.webkit.WebView mWebView) {
        android.webkit.WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
    }
}
