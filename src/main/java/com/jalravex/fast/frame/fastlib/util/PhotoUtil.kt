/*
 * Starts photo picking or direct camera capture and turns the returned Intent into streams of file
 * paths. pickPhoto requests storage and camera permissions, then opens the Matisse image picker.
 * takePhoto skips the picker and fires a capture intent through MediaStoreCompat. Both use the
 * same FileProvider authority built from the package name, which has to match a provider declared
 * in the app manifest. Paths from the picker are read afterwards with getImgPath or getImgPaths.
 */
package com.jalravex.fast.frame.fastlib.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent

import com.jalravex.fast.frame.fastlib.FastLib
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat

import io.reactivex.Observable

object PhotoUtil {

    /**
     * For package com.example.app this is "com.example.app.file_provider". It is computed once, on
     * first use of the object, so FastLib.context must already be set by then.
     */
    val authority: String

    init {
        authority = FastLib.context.packageName + ".file_provider"
    }

    /**
     * 拍照或选择照片
     *
     * Use [.getImgPath] [.getImgPaths]
     * 来获取单张或多张照片路径
     */
    @SuppressLint("CheckResult")
    fun pickPhoto(activity: Activity, requestCode: Int, pickCount: Int, takePhoto: Boolean) {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)

        val rxPermissions = RxPermissions(activity)

        // If any permission is refused, nothing opens and no message is shown.
        rxPermissions.request(*permissions)
                .subscribe { granted ->
                    if (granted!!) {
                        // capture(takePhoto) toggles the camera entry inside the picker, and
                        // pickCount caps how many images can be selected.
                        Matisse.from(activity)
                                .choose(MimeType.ofImage())
                                .capture(takePhoto)
                                .captureStrategy(CaptureStrategy(true, authority))
                                .maxSelectable(pickCount)
                                .forResult(requestCode)
                    }
                }
    }

    /**
     * Use [.getImgPath] [.getImgPaths]
     * 来获取单张或多张照片路径
     */
    fun takePhoto(activity: Activity, requestCode: Int): MediaStoreCompat {
        // The instance is returned so the caller can keep it, along with its capture
        // configuration, after the camera activity comes back.
        val mediaStoreCompat = MediaStoreCompat(activity)
        mediaStoreCompat.setCaptureStrategy(CaptureStrategy(true, authority))
        mediaStoreCompat.dispatchCaptureIntent(activity, requestCode)
        return mediaStoreCompat
    }

    /**
     * 获取单张照片路径
     */
    fun getImgPath(data: Intent): Observable<String> {
        // take(1) emits only the first path; if nothing was picked, the stream completes without
        // emitting an item.
        return Observable.fromIterable(Matisse.obtainPathResult(data)).take(1)
    }

    /**
     * 获取多张或单张照片路径
     */
    fun getImgPaths(data: Intent): Observable<String> {
        return Observable.fromIterable(Matisse.obtainPathResult(data))
    }

}
