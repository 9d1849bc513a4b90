package com.jalravex.fast.frame.fastlib.util

import android.app.Activity
import android.os.Environment
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

object DownloadUtil {

    /** Saves the file under the URL's own name in the app's downloads folder; emits it on io. */
    fun download(url: String, activity: Activity): Observable<File> =
        NetUtil.api.downloadFile(url).subscribeOn(Schedulers.io()).map { body ->
            val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url.substringBefore('?').substringAfterLast('/'))
            FileUtil.writeFile(body.byteStream(), file.path)
            file
        }
}
