package com.jalravex.fast.frame.fastlib.util

import android.app.Activity
import android.content.Context
import android.content.Intent

object AppUtil {

    /** Open BaseActivities, oldest first; BaseActivity adds and removes itself. */
    internal val activities = mutableListOf<Activity>()

    fun closeActivity(simpleName: String) {
        activities.filter { it.javaClass.simpleName == simpleName }.forEach { it.finish() }
    }

    fun closeAllExcept(simpleName: String) {
        activities.filter { it.javaClass.simpleName != simpleName }.forEach { it.finish() }
    }

    fun home(context: Context) {
        context.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
