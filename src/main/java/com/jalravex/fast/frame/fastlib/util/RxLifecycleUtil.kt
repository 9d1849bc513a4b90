package com.jalravex.fast.frame.fastlib.util

import android.arch.lifecycle.LifecycleOwner
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import io.reactivex.ObservableTransformer

object RxLifecycleUtil {

    fun <T> bindToLifecycle(owner: LifecycleOwner): ObservableTransformer<T, T> =
        AndroidLifecycle.createLifecycleProvider(owner).bindToLifecycle()
}
