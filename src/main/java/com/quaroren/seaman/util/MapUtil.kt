/*
 * Drives a map page shown in a WebView by loading javascript: URLs that call the page's functions,
 * with ids and layer keys quoted and numbers and Gson JSON written in as literals.
 */
package com.quaroren.seaman.util

import com.google.gson.Gson
import com.jalravex.fast.frame.fastlib.entity.SearchResultOutEntity
import com.tencent.smtt.sdk.WebView

object MapUtil {

    fun loadLocation(webView: WebView, shipId: String) {
        webView.loadUrl("javascript:setView('$shipId')")
    }

    fun loadSearch(webView: WebView, lon: Double, lat: Double) {
        webView.loadUrl("javascript:addPoint($lon,$lat)")
    }

    fun changeMap(webView: WebView, key: String, show: Boolean) {
        // The Boolean goes in as 1 or 0, so key "a" with show true runs changeLayer('a',1).
        webView.loadUrl("javascript:changeLayer('$key'," + (if (show) 1 else 0) + ")")
    }

    fun changeMdt(webView: WebView, state: Int) {
        webView.loadUrl("javascript:changeWMS($state)")
    }

    fun showSearchList(webView: WebView, data: SearchResultOutEntity) {
        webView.loadUrl("javascript:addMaritimeResources(${Gson().toJson(data)})")
    }

}
