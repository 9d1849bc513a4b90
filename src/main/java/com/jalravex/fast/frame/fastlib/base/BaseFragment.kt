/*
 * Fragment base tied to the view lifecycle: it inflates layoutRes, then in onViewCreated
 * optionally subscribes to the default EventBus before calling initData, and unsubscribes in
 * onDestroyView. Because registration follows the view, a fragment whose view is rebuilt
 * subscribes again each time.
 */
package com.jalravex.fast.frame.fastlib.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : Fragment() {

    val fragment: Fragment get() = this

    abstract fun layoutRes(): Int

    abstract fun initData(saveInstanceState: Bundle?)

    open fun useEventBus(): Boolean = false

    /**
     * Passing false leaves attaching the view to the fragment manager.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (useEventBus()) EventBus.getDefault().register(this)
        initData(savedInstanceState)
    }

    override fun onDestroyView() {
        if (useEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun noNull(any: Any?): String = any?.toString() ?: ""

    open fun String?.noNull(): String = this ?: ""
}
