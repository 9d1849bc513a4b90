/*
 * Keeps one application-wide Context and installs a Glide-backed image loader; call init before
 * anything reads context.
 */
package com.jalravex.fast.frame.fastlib

import android.app.Application
import android.content.Context
import com.jalravex.fast.frame.fastlib.util.load.GlideEngine
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import kotlin.properties.Delegates

/**
 * fastlib入口配置初始化类
 *
 */
object FastLib {

    val DEFAULT_TIMEOUT = 12000L

    var context by Delegates.notNull<Context>()
        private set

    /**
     * fastlib入口初始化
     *
     * @param application
     */
    fun init(application: Application) {
        // Storing the Application keeps the held context valid for the whole process.
        context = application
        ImageLoader.setImageLoader(GlideEngine())
    }
}
