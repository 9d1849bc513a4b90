package com.jalravex.fast.frame.fastlib.retrofit.cookie

import android.content.Context
import com.jalravex.fast.frame.fastlib.FastLib
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookie jar kept in SharedPreferences, so every instance sees the same cookies. Keys are
 * "domain|path|name", values the cookie in Set-Cookie form.
 */
class CustomCookieStore : CookieJar {

    private val prefs get() = FastLib.context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val edit = prefs.edit()
        cookies.forEach {
            val key = "${it.domain()}|${it.path()}|${it.name()}"
            if (it.expiresAt() < System.currentTimeMillis()) edit.remove(key) else edit.putString(key, it.toString())
        }
        edit.apply()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = prefs.all.mapNotNull { (key, value) ->
        Cookie.parse(HttpUrl.get("http://${key.substringBefore('|')}/"), value as String)
    }.filter { it.matches(url) && it.expiresAt() >= System.currentTimeMillis() }

    fun removeAllCookie() {
        prefs.edit().clear().apply()
    }
}
