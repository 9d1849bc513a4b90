/*
 * A fluent front over one process-wide image engine. with() makes a Request, load() stores a path
 * or a drawable id in it, and into() passes that to the engine. setImageLoader has to run before
 * any into(), because the engine is lateinit.
 */
package com.jalravex.fast.frame.fastlib.util.load

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView

/**
 * ImageLoader.with(context).load(pathOrRes).into(imageView), drawn by the engine set in FastLib.init.
 */
object ImageLoader {

    interface Engine {
        fun load(context: Context, model: Any?, iv: ImageView)
    }

    private lateinit var engine: Engine

    fun setImageLoader(engine: Engine) {
        this.engine = engine
    }

    fun with(context: Context) = Request(context)

    class Request(private val context: Context) {
        private var model: Any? = null

        fun load(path: String?) = apply { model = path }

        fun load(@DrawableRes res: Int) = apply { model = res }

        fun into(iv: ImageView) = engine.load(context, model, iv)
    }
}
