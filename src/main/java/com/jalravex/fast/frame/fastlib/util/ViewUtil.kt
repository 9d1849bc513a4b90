package com.jalravex.fast.frame.fastlib.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object ViewUtil {

    fun getViewBitmap(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
