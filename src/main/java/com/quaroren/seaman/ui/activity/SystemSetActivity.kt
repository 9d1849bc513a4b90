/*
 * Lets the signed-in user toggle two settings stored per phone number, loading the stored entity
 * in init and writing it back in onDestroy. Switch changes only update the in-memory entity,
 * except the push switch, which also stops or resumes JPush right away.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.jpush.android.api.JPushInterface

import com.quaroren.seaman.R
import com.quaroren.seaman.util.UserManager
import com.jalravex.daolib.entity.DaoEntity
import com.jalravex.fast.frame.fastlib.base.BaseActivity

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_system_set.*

class SystemSetActivity : BaseActivity() {
    var mSetEntity: DaoEntity by Delegates.notNull()
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SystemSetActivity::class.java))
        }
    }
    override fun init(saveInstanceState: Bundle?) {
        title = "系统设置"
        mSetEntity = DaoEntity.getEntity(UserManager.userPhone)
        mSetEntity.phone = UserManager.userPhone
        // The initial states are set before the listeners are attached, so loading the saved
        // values does not call JPush.
        switch_mdt.isChecked = mSetEntity.mdt
        switch_push.isChecked = mSetEntity.push
        switch_mdt.setOnCheckedChangeListener { _, isChecked ->
            mSetEntity.mdt = isChecked
        }
        switch_push.setOnCheckedChangeListener { _, isChecked ->
            mSetEntity.push = isChecked
            if (isChecked) {
                JPushInterface.resumePush(context)
            } else {
                JPushInterface.stopPush(context)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Switch changes are persisted only here; until then they exist solely in mSetEntity.
        DaoEntity.saveEntity(mSetEntity)
    }

    override fun layoutRes(): Int {
        return R.layout.activity_system_set
    }
}
