/*
 * Sets up library state at process start: FastLib first, then the greenDAO session, so
 * DaoManager.getDaoSession is non-null before any activity runs, then the two loggers.
 */
package com.jalravex.fast.frame.fastlib.base

import android.app.Application
import com.jalravex.daolib.DaoManager
import com.jalravex.fast.frame.fastlib.FastLib
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import timber.log.Timber

open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FastLib.init(this)
        DaoManager.getInstance().init(this)
        Logger.addLogAdapter(AndroidLogAdapter())
        Timber.plant(Timber.DebugTree())
    }
}
