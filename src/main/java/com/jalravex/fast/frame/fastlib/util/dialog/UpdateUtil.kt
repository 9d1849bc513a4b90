/*
 * Compares the installed version with a server version and, if the user agrees, downloads the new
 * APK and hands it to the system installer. needUpdate reads the installed versionName through
 * getAppVersionName. showUpdateDialog does not check versions itself, so callers decide when to
 * show it. While the download runs, TipDialogUtil's shared loading dialog stays up, and it is
 * dismissed on both success and failure.
 */
package com.jalravex.fast.frame.fastlib.util.dialog

import android.app.Activity
import android.content.Intent
import android.support.v4.content.FileProvider
import com.jalravex.fast.frame.fastlib.FastLib
import com.jalravex.fast.frame.fastlib.constant.ConstantExtra
import com.jalravex.fast.frame.fastlib.entity.VersionEntity
import com.jalravex.fast.frame.fastlib.retrofit.Api
import com.jalravex.fast.frame.fastlib.util.DownloadUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import io.reactivex.android.schedulers.AndroidSchedulers

object UpdateUtil {

    fun getAppVersionName(): String =
        FastLib.context.packageManager.getPackageInfo(FastLib.context.packageName, 0).versionName

    /** True when serverVersion is higher than the installed versionName, compared number by number ("1.10" > "1.9"). */
    fun needUpdate(serverVersion: String?): Boolean {
        // A null server version means no update. Parts that are not numbers count as 0, so "2.x"
        // reads as [2, 0].
        val server = serverVersion?.split('.')?.map { it.trim().toIntOrNull() ?: 0 } ?: return false
        val local = getAppVersionName().split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(server.size, local.size)) {
            // A missing part counts as 0. Server "1.2.1" against local "1.2" gives diff 1 at index
            // 2, so the result is true. "1.2.0" against "1.2" never differs, so it returns false.
            val diff = server.getOrElse(i) { 0 } - local.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }

    /** Asks, then downloads the APK from appUrl (relative paths under Api.BASE_MEDIA) and opens the installer. */
    fun showUpdateDialog(activity: Activity, v: VersionEntity) {
        DialogUtil.showNormalDialog(activity, "发现新版本 ${v.appVersion}", v.appExplain ?: "", "立即更新", QMUIDialogAction.ActionListener { dialog, _ ->
            dialog.dismiss()
            // With no URL the dialog just closes and nothing is downloaded.
            val url = v.appUrl ?: return@ActionListener
            TipDialogUtil.showLoadingDialog(activity, "正在下载...")
            DownloadUtil.download(if (url.contains("http")) url else "${Api.BASE_MEDIA}$url", activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    TipDialogUtil.dismissDialog()
                    // The file is shared through the FileProvider authority, with read permission
                    // granted, so the installer can open it.
                    activity.startActivity(Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(activity, ConstantExtra.AUTHORITY, file), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                }, {
                    TipDialogUtil.dismissDialog()
                    ToastUtil.show("下载失败")
                })
        }, "以后再说")
    }
}
