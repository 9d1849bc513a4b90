/*
 * Keeps the signed-in user as a phone number in preferences plus a row in the local database keyed
 * by that number; userInfo reads the row back through the stored phone.
 */
package com.quaroren.seaman.util

import com.quaroren.seaman.ui.activity.LoginActivity
import com.jalravex.daolib.DaoManager
import com.jalravex.daolib.entity.UserEntity
import com.jalravex.fast.frame.fastlib.retrofit.cookie.CustomCookieStore
import com.jalravex.fast.frame.fastlib.util.AppUtil
import com.jalravex.fast.frame.fastlib.util.PreferenceUtil

object UserManager {

    val userInfo: UserEntity?
        get() {
            return DaoManager.getInstance().daoSession.userEntityDao.load(userPhone)
        }

    val userPhone: Long
        get() {
            return PreferenceUtil.getLong("login_phone", 0)
        }

    fun login(userInfo: UserEntity) {
        PreferenceUtil.saveBoolean("is_login", true)
        PreferenceUtil.saveLong("login_phone", userInfo.phoneNum)
        val userEntityDao = DaoManager.getInstance().daoSession.userEntityDao
        // Deleting an existing row first lets the insert replace it rather than hit a duplicate
        // key.
        val entity = userEntityDao.load(userInfo.phoneNum)
        if (entity != null) {
            userEntityDao.delete(entity)
        }
        userEntityDao.insert(userInfo)
    }

    fun logout() {
        // Logout clears the login flag and cookies but keeps login_phone and the stored user row.
        AppUtil.closeAllExcept(LoginActivity::class.java.simpleName)
        PreferenceUtil.saveBoolean("is_login", false)
        CustomCookieStore().removeAllCookie()
    }
}
