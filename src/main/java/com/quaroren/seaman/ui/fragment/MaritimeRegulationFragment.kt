/*
 * Shows the full list of maritime regulations and opens a regulation's file when its row is
 * tapped. getData fetches the whole list in one unpaged request and replaces the adapter contents
 * directly, instead of going through onDataGain. A tap downloads the file from BASE_MEDIA plus the
 * item's path and shows a loading dialog while the download runs. The file is then opened with
 * QbSdk's file reader, and the dialog closes on completion or on error.
 */
package com.quaroren.seaman.ui.fragment

import android.arch.lifecycle.Lifecycle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.MaritimeRegulationEntity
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
import java.util.ArrayList

/**
 * <pre>
 *     desc   : 航运法规
 * </pre>
 */
class MaritimeRegulationFragment : BaseListFragment<MaritimeRegulationEntity>() {

    /**
     * The request takes no page or size; each call fetches and shows the full list.
     */
    override fun getData() {
        NetUtil.api.maritimeRegulations()
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<MaritimeRegulationEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<ArrayList<MaritimeRegulationEntity>>) {
                        // refreshRes swaps in the new list, then stopRefresh ends the pull
                        // indicator.
                        adapter.refreshRes(response.data)
                        stopRefresh()
                    }

                    override fun onFail(response: BaseResponse<ArrayList<MaritimeRegulationEntity>>) {
                        super.onFail(response)
                        stopRefresh()
                    }
                })
    }

    override fun initItem(view: View, item: MaritimeRegulationEntity?, position: Int) {
        // item!! throws on a null item; title, date and department pass through noNull before they
        // are shown.
        view.findViewById<TextView>(R.id.tv_title).text = noNull(item!!.title)
        view.findViewById<TextView>(R.id.tv_time).text = noNull(item.releaseDate)
        view.findViewById<TextView>(R.id.tv_department).text = noNull(item.orgName)
        view.setOnClickListener {
            // The url is plain concatenation, so filePath must be relative to BASE_MEDIA.
            val url = Api.BASE_MEDIA + item.filePath
            DownloadUtil.download(url, activity!!)
                    // Ends with the screen: onComplete then closes the dialog.
                    .compose(AndroidLifecycle.createLifecycleProvider(this).bindUntilEvent<File>(Lifecycle.Event.ON_DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<File> {
                        override fun onSubscribe(d: Disposable) {
                            // The dialog appears as soon as the download is subscribed, before any
                            // data arrives.
                            TipDialogUtil.showLoadingDialog(activity!!)
                        }

                        override fun onNext(file: File) {
                            // Each emitted file is opened by its path in QbSdk's file reader.
                            QbSdk.openFileReader(context, file.path, null, null)
                        }

                        override fun onError(e: Throwable) {
                            // onComplete is not called after an error, so the dialog must also be
                            // closed here, before the toast.
                            TipDialogUtil.dismissDialog()
                            ToastUtil.show("下载文件失败", Toast.LENGTH_SHORT)
                        }

                        override fun onComplete() {
                            TipDialogUtil.dismissDialog()
                        }
                    })
        }
    }

    override fun getItemLayoutId() = R.layout.item_maritime_regulation
}
