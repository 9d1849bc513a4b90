package com.jalravex.fast.frame.fastlib.util

import android.app.Activity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.net.URLConnection

/**
 * Uploads local files; results arrive on the main thread.
 */
@Suppress("UNUSED_PARAMETER")
object UploadUtil {

    private fun body(file: File): RequestBody =
        RequestBody.create(MediaType.parse(URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"), file)

    fun uploadFiles(paths: List<String>, activity: Activity): Observable<BaseResponse<ArrayList<UploadEntity>>> {
        val parts = paths.mapIndexed { i, path -> File(path).let { "file$i\"; filename=\"${it.name}" to body(it) } }.toMap()
        return NetUtil.api.uploadFiles(parts).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun uploadFile(path: String, activity: Activity): Observable<BaseResponse<ArrayList<UploadEntity>>> {
        val file = File(path)
        return NetUtil.api.uploadFile(MultipartBody.Part.createFormData("file", file.name, body(file)))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
