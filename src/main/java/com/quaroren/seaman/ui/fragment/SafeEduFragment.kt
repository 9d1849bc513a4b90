/*
 * Lists safety education documents fetched in a single unpaged request, and opens a document when
 * its row is tapped. A tap downloads the file from the media base URL, with a loading dialog shown
 * during the download. The downloaded file is then passed to QbSdk's file reader. The download is
 * bound to the fragment's ON_DESTROY event, and the dialog is dismissed on both completion and
 * error.
 */
package com.quaroren.seaman.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.SafeEduEntity
import com.jalravex.fast.frame.fastlib.retrofit.Api
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.DownloadUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.TipDialogUtil
import com.tencent.smtt.sdk.QbSdk
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class SafeEduFragment : BaseListFragment<SafeEduEntity>() {
    override fun getData() {
        // The whole list arrives in one response, so a refresh replaces all rows through
        // refreshRes and there is no load-more.
        NetUtil.api.safeEdu()
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<SafeEduEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<ArrayList<SafeEduEntity>>) {
                        adapter.refreshRes(response.data)
                        stopRefresh()
                    }

                    // A failed response from the server still stops the refresh indicator; the
                    // rows already shown stay as they were.
                    override fun onFail(response: BaseResponse<ArrayList<SafeEduEntity>>) {
                        super.onFail(response)
                        stopRefresh()
                    }
                })
    }

    override fun initItem(view: View, item: SafeEduEntity?, position: Int) {
        // The !! throws on a null item; later lines rely on the resulting smart cast.
        view.findViewById<TextView>(R.id.tv_title).text = noNull(item!!.title)
        view.findViewById<TextView>(R.id.tv_time).text = noNull(item.releaseDate)
        view.findViewById<TextView>(R.id.tv_department).text = noNull(item.orgName)
        // Each bind sets a fresh listener, so a recycled row always downloads the item it
        // currently shows.
        view.setOnClickListener {
            // The download URL is Api.BASE_MEDIA with the item's filePath appended directly, with
            // no separator added.
            DownloadUtil
                    .download(Api.BASE_MEDIA + item.filePath, activity!!)
                    // Ends with the screen: onComplete then closes the dialog.
                    .compose(AndroidLifecycle.createLifecycleProvider(this).bindUntilEvent<File>(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<File> {
                        override fun onSubscribe(d: Disposable) {
                            // Runs when the click subscribes, on the main thread, so the dialog
                            // appears before the download starts.
                            TipDialogUtil.showLoadingDialog(activity!!)
                        }

                        override fun onNext(file: File) {
                            // Opens the downloaded file by its local path in the QbSdk reader,
                            // with no extra parameters or callback.
                            QbSdk.openFileReader(context, file.path, null, null)
                        }

                        override fun onError(e: Throwable) {
                            // Dismisses the dialog before showing the failure toast, because
                            // onComplete does not run after an error.
                            TipDialogUtil.dismissDialog()
                            ToastUtil.show("下载文件失败", Toast.LENGTH_SHORT)
                        }

                        override fun onComplete() {
                            TipDialogUtil.dismissDialog()
                        }

                    })
        }
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_maritime_regulation
    }
}
