/*
 * Shows the settings screen: the cached user's name and phone, the app version, and rows that each
 * open another screen or dial a number. Setup runs through init, which fills the header from
 * UserManager and then wires the click listeners. Logging out sends a logout request, opens the
 * login screen and clears the local user. Each time the screen resumes it asks the server for
 * pending friend requests and shows or hides the new-friend badge from the answer.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quaroren.seaman.R
import com.quaroren.seaman.test.TestActivity
import com.quaroren.seaman.util.UserManager
import com.jalravex.daolib.entity.FriendEntity
import com.jalravex.daolib.entity.UserEntity
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.PhoneUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.dialog.UpdateUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    public override fun layoutRes(): Int = R.layout.activity_setting

    override fun init(saveInstanceState: Bundle?) {
        setTitle("设置")
        // When no user is cached, the safe calls pass null as the text, so both fields stay empty
        // instead of throwing.
        var user: UserEntity? =UserManager.userInfo
        tv_name.text = user?.crewName
        tv_phone.text = user?.phoneNum?.toString()
        tv_version.text= UpdateUtil.getAppVersionName()
        initListener()
    }

    private fun initListener(){
        ll_ship.setOnClickListener {
            RelevanceShipActivity.start(context)
        }
        tv_logout.setOnClickListener {
            val api = NetUtil.api
            // The request is subscribed on the io thread and both callbacks are empty, so its
            // result is ignored. The next two lines run right after subscribing, without waiting
            // for the server.
            api.Logout()
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(){
                        override fun onSuccess(response: BaseResponse<String>) {
                        }

                        override fun onFail(response: BaseResponse<String>) {
                        }
                    })
            LoginActivity.start(context)
            UserManager.logout()
        }
        ll_friend.setOnClickListener {
            FriendsActivity.start(context)
        }
        ll_help.setOnClickListener {
            TestActivity.start(context)
        }
        ll_confirm.setOnClickListener {
            CertificationInputActivity.start(context)
        }
        ll_call.setOnClickListener {
            PhoneUtil.diallingPhone("12395",activity)
        }
        ll_support.setOnClickListener {
            TechnologySupportActivity.start(context)
        }
        ll_set.setOnClickListener {
            SystemSetActivity.start(context)
        }
        ll_alter_pwd.setOnClickListener {
            ForgetPwdActivity.start(context)
        }
        ll_version.setOnClickListener {
            UpdateInfoActivity.start(context)
        }
        ll_question.setOnClickListener {
            FeedbackListActivity.start(context)
        }
    }

    // The check runs on every resume, not only on first creation, so the badge is refreshed after
    // returning from another screen.
    override fun onResume() {
        super.onResume()
        verifyHasNewFirend()
    }

    /**
     * 验证是否有好友申请
     */
    fun verifyHasNewFirend() {
        val api = NetUtil.api
        // The subscription is bound to this activity's lifecycle, and results are observed on the
        // main thread because onSuccess changes a view's visibility.
        api.addMeFriendList()
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<java.util.ArrayList<FriendEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<java.util.ArrayList<FriendEntity>>) {
                        // If data is null the badge keeps its current state. An empty list hides
                        // the badge, and one or more entries show it.
                        response.data?.let {
                            if (it.isEmpty()){
                                cv_new_firend.visibility= View.GONE
                            }else{
                                cv_new_firend.visibility= View.VISIBLE
                            }
                        }
                    }

                    override fun onFail(response: BaseResponse<java.util.ArrayList<FriendEntity>>) {
                    }

                }
                )
    }
    companion object {
        /**
         * Builds an explicit intent for this activity from any Context.
         */
        fun start(context: Context) = context.startActivity(Intent(context, SettingActivity::class.java))
    }
}
