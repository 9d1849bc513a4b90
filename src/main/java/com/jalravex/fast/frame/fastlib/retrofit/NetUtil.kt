package com.jalravex.fast.frame.fastlib.retrofit

import com.jalravex.fast.frame.fastlib.FastLib
import com.jalravex.fast.frame.fastlib.retrofit.cookie.CustomCookieStore
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class NetUtil {
    companion object {
        val api: Api by lazy {
            val client = OkHttpClient.Builder()
                .connectTimeout(FastLib.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(FastLib.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(FastLib.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .cookieJar(CustomCookieStore())
                .build()
            Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api::class.java)
        }
    }
}
