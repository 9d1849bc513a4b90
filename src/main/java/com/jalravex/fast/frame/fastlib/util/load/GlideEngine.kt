package com.jalravex.fast.frame.fastlib.util.load

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jalravex.fast.frame.fastlib.retrofit.Api

/** Strings with neither "http" nor "storage" are server paths and get Api.BASE_MEDIA, as in BannerImageLoader. */
class GlideEngine : ImageLoader.Engine {
    override fun load(context: Context, model: Any?, iv: ImageView) {
        val m = if (model is String && !model.contains("http") && !model.contains("storage")) "${Api.BASE_MEDIA}$model" else model
        Glide.with(context).load(m).into(iv)
    }
}
