package com.jalravex.fast.frame.fastlib.util

import android.os.Environment
import com.jalravex.fast.frame.fastlib.FastLib
import java.io.File
import java.io.InputStream

object FileUtil {

    /** A new file path for an image in the app's external pictures folder. */
    fun pathImage(): String =
        File(FastLib.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_${System.currentTimeMillis()}.png").path

    fun writeFile(input: InputStream, path: String) {
        File(path).apply { parentFile?.mkdirs() }.outputStream().use { out -> input.use { it.copyTo(out) } }
    }
}
