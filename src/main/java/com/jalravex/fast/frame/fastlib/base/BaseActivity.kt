/*
 * Base for activities: onCreate adds the activity to AppUtil.activities, inflates layoutRes, wires
 * an optional back button, optionally subscribes to the default EventBus, then calls init.
 * onDestroy undoes both registrations, so useEventBus must return the same value each time.
 */
package com.jalravex.fast.frame.fastlib.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.jalravex.fast.frame.fastlib.R
import com.jalravex.fast.frame.fastlib.util.AppUtil
import com.qmuiteam.qmui.widget.QMUITopBar
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    val activity: BaseActivity get() = this

    val context: Context get() = this

    abstract fun layoutRes(): Int

    abstract fun init(savedInstanceState: Bundle?)

    open fun useEventBus(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.activities.add(this)
        setContentView(layoutRes())
        // A layout without a top bar of id tb skips this silently; with one, its back button
        // finishes the activity.
        findViewById<QMUITopBar?>(R.id.tb)?.addLeftBackImageButton()?.setOnClickListener { finish() }
        if (useEventBus()) EventBus.getDefault().register(this)
        init(savedInstanceState)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // Mirrors the title into the top bar when the layout has one.
        findViewById<QMUITopBar?>(R.id.tb)?.setTitle(title?.toString())
    }

    override fun onDestroy() {
        if (useEventBus()) EventBus.getDefault().unregister(this)
        AppUtil.activities.remove(this)
        super.onDestroy()
    }

    fun noNull(any: Any?): String = any?.toString() ?: ""

    open fun String?.noNull(): String = this ?: ""
}
