/*
 * Supplies the banner widget with a loader that draws each item through Glide and turns relative
 * string paths into full media URLs.
 */
package com.jalravex.fast.frame.fastlib.constant

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jalravex.fast.frame.fastlib.retrofit.Api
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        if (path is String) {
            // A string containing "http" or "storage" anywhere passes unchanged; for example,
            // "a/b.jpg" becomes Api.BASE_MEDIA followed by "a/b.jpg".
            val absolutePath =
                if (path.contains("http") || path.contains("storage")) path else "${Api.BASE_MEDIA}$path"
            // The !! throws if the banner passes a null context or imageView.
            Glide.with(context!!)
                .load(absolutePath)
                .into(imageView!!)
        } else {
            Glide.with(context!!)
                .load(path)
                .into(imageView!!)
        }
    }
}
