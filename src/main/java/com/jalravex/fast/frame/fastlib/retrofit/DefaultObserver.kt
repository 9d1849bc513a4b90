package com.jalravex.fast.frame.fastlib.retrofit

import android.app.Activity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.TipDialogUtil
import com.orhanobut.logger.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Splits a BaseResponse into onSuccess (success flag set) and onFail; with an activity it shows
 * the loading dialog while the call runs.
 */
abstract class DefaultObserver<T> @JvmOverloads constructor(private val activity: Activity? = null) : Observer<T> {

    abstract fun onSuccess(data: T & Any)

    open fun onFail(response: T & Any) {
        (response as? BaseResponse<*>)?.msg?.let { ToastUtil.show(it) }
    }

    override fun onSubscribe(d: Disposable) {
        activity?.let { TipDialogUtil.showLoadingDialog(it) }
    }

    override fun onNext(t: T & Any) {
        if ((t as? BaseResponse<*>)?.success == true) onSuccess(t) else onFail(t)
    }

    override fun onError(e: Throwable) {
        if (activity != null) TipDialogUtil.dismissDialog()
        Logger.e(e, "request failed")
        ToastUtil.show("网络异常,请稍后重试")
    }

    override fun onComplete() {
        if (activity != null) TipDialogUtil.dismissDialog()
    }
}
