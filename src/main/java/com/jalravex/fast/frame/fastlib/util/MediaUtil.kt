/*
 * Launches video and audio recording, picking and playback from an Activity, and reads back the
 * chosen file path. videoDialog first asks for camera, storage and audio permissions. Once they
 * are granted, it shows a two-item menu that either starts VideoRecordActivity or calls
 * pickerVideo. The result of either screen is delivered to the Activity under the request code
 * given here, where getPath extracts the single selected path. Playback goes to
 * VideoPlayerActivity for video and to PictureSelector's external player for audio.
 */
package com.jalravex.fast.frame.fastlib.util

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.jalravex.fast.frame.fastlib.R
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.ui.activity.VideoPlayerActivity
import com.jalravex.fast.frame.fastlib.ui.activity.VideoRecordActivity
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.orhanobut.logger.Logger
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Description：多媒体相关
 */
object MediaUtil {


    /**
     * 选择或拍摄视频
     */
    fun videoDialog(activity: Activity, maxLength: Int) {
        // RxPermissions.request emits a single combined Boolean, which is true only when every one
        // of these four is granted.
        val permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)

        RxPermissions(activity)
                .request(*permissions)
                .subscribe { granted ->
                    if (granted!!) {

                        // The order matters: index 0 maps to recording and index 1 to picking in
                        // the when block below.
                        val items = arrayOf("拍摄视频", "选择视频")

                        DialogUtil.showMenuDialog(activity, items, DialogInterface.OnClickListener { _, which ->
                            DialogUtil.dismissDialog()

                            // which is the index of the tapped item; any value other than 0 or 1
                            // is only logged and opens nothing.
                            when (which) {
                                // 拍摄视频
                                0 -> VideoRecordActivity.start(activity, maxLength, ConstantCode.TAKE_VIDEO)
                                // 选择视频
                                1 -> pickerVideo(activity, maxLength, ConstantCode.PICKER_VIDEO)
                                else -> Logger.e(activity.getString(R.string.unknown_response))
                            }
                        })

                    } else {
                        // Reached when any one permission is refused; no screen is opened.
                        ToastUtil.show("拍摄视频需要使用该权限,请同意")
                    }
                }
    }

    /**
     * 选择视频
     */
    fun pickerVideo(activity: Activity, maxLength: Int, requestCode: Int) {
        // maxSelectNum(1) allows one video, so the first entry read by getPath is the whole
        // result. isCamera(false) leaves capture to VideoRecordActivity, and maxLength is passed
        // on as the recording limit in seconds.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .recordVideoSecond(maxLength)
                .maxSelectNum(1)
                .videoQuality(0)
                .isCamera(false)
                .forResult(requestCode)
    }

    /**
     * 选择音频
     */
    fun pickerAudio(activity: Activity, maxLength: Int, requestCode: Int) {
        // Same single-item picker limited to audio, except that here the in-gallery recording
        // entry is enabled and uses maxLength as its limit.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofAudio())
                .recordVideoSecond(maxLength)
                .maxSelectNum(1)
                .isCamera(true)
                .forResult(requestCode)
    }

    /**
     * 播放视频
     */
    fun playVideo(activity: Activity, path: String) {
        VideoPlayerActivity.start(activity, path)
    }

    /**
     * 播放音频
     */
    fun playAudio(activity: Activity, path: String) {
        PictureSelector.create(activity).externalPictureAudio(path)
    }

    /**
     * 只获取单个选择的视频/音频路径
     */
    fun getPath(data: Intent): String {
        // An empty selection returns "" instead of throwing, so callers must check for it before
        // using the path.
        val selectList = PictureSelector.obtainMultipleResult(data)
        if (selectList.isEmpty()) return ""
        return selectList[0].path
    }


}
