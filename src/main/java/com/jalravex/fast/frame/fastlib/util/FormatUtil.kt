package com.jalravex.fast.frame.fastlib.util

import android.graphics.Bitmap
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

object FormatUtil {

    fun Bitmap2InputStream(bitmap: Bitmap): InputStream {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return ByteArrayInputStream(out.toByteArray())
    }
}
