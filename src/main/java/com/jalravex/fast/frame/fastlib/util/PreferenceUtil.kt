/*
 * Stores and reads typed values by key in one private SharedPreferences file named "preference_"
 * plus the app_name resource, fixed when the object is first used. Each save obtains a new editor,
 * keeps it in edit, and applies it. With apply, the value is visible to reads from this instance
 * at once, while the disk write happens in the background.
 */
package com.jalravex.fast.frame.fastlib.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

import com.jalravex.fast.frame.fastlib.FastLib
import com.jalravex.fast.frame.fastlib.R

import kotlin.properties.Delegates

/**
 * Lint's CommitPrefEdits check is suppressed because edit() is obtained and applied in separate
 * statements.
 */
@SuppressLint("CommitPrefEdits")
object PreferenceUtil {


    /**
     * Reading this before init assigns it would throw; init runs on first access of the object.
     */
    private var sharedPreference: SharedPreferences by Delegates.notNull()
    /**
     * Public and overwritten by every save, so it only holds the editor from the most recent save.
     */
    var edit: SharedPreferences.Editor by Delegates.notNull()

    init {
        // For app_name "Demo" the file is "preference_Demo"; changing that resource switches to a
        // different file, and earlier values are no longer read.
        val appName = FastLib.context.resources.getString(R.string.app_name)
        sharedPreference = FastLib.context.getSharedPreferences("preference_" + appName, Context.MODE_PRIVATE)
    }

    fun saveString(name: String, value: String) {
        edit = sharedPreference.edit()
        edit.putString(name, value).apply()
    }

    fun saveBoolean(name: String, value: Boolean) {
        edit = sharedPreference.edit()
        edit.putBoolean(name, value).apply()
    }

    fun saveInt(name: String, value: Int) {
        edit = sharedPreference.edit()
        edit.putInt(name, value).apply()
    }

    fun saveFloat(name: String, value: Float) {
        edit = sharedPreference.edit()
        edit.putFloat(name, value).apply()
    }

    fun saveLong(name: String, value: Long) {
        edit = sharedPreference.edit()
        edit.putLong(name, value).apply()
    }

    /**
     * defValue is returned when the key is absent.
     */
    fun getString(name: String, defValue: String): String? {
        return sharedPreference.getString(name, defValue)
    }

    /**
     * Reading a key that was stored under a different type throws ClassCastException instead of
     * returning defValue.
     */
    fun getInt(name: String, defValue: Int): Int {
        return sharedPreference.getInt(name, defValue)
    }

    fun getFloat(name: String, defValue: Float): Float {
        return sharedPreference.getFloat(name, defValue)
    }

    fun getLong(name: String, defValue: Long): Long {
        return sharedPreference.getLong(name, defValue)
    }

    fun getBoolean(name: String, defValue: Boolean): Boolean {
        return sharedPreference.getBoolean(name, defValue)
    }
}
