/*
 * Handles account login. It pre-fills the phone field from UserManager, offers links to
 * registration and forgotten password, and asks the user to allow notifications when they are off.
 * The login button checks the phone field first and then the password field. Only when both are
 * filled does login send them, together with the JPush device identifiers, to the server. On
 * success the returned user goes to UserManager, MainActivity opens, and this screen finishes.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.NotificationManagerCompat
import android.widget.Button
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.InputLayout
import com.quaroren.seaman.util.UserManager
import com.jalravex.daolib.entity.UserEntity
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginActivity : BaseActivity() {
    override fun init(saveInstanceState: Bundle?) {
        setTitle("账号登录")
        findViewById<QMUITopBar>(R.id.tb).addRightTextButton("注册",R.id.id_topbar_right_text)
            .setOnClickListener {
                RegisterActivity.start(context)
            }
        // A stored phone of 0L means no number is saved, so the field stays empty; any other value
        // is shown as its decimal digits.
        findViewById<InputLayout>(R.id.il_phone).setText(if(UserManager.userPhone==0L)"" else UserManager.userPhone.toString())
        initListener()
        //判断 通知权限
       val manager =  NotificationManagerCompat.from(this)
        // The dialog appears on every launch while notifications are disabled; choosing its action
        // opens the system notification settings and then closes the dialog.
        if(!manager.areNotificationsEnabled()){
            DialogUtil.showNormalDialog(activity,"温馨提示","为了更好的服务,请打开推送权限,以便即时获取最新消息.","前往",
                object : QMUIDialogAction.ActionListener {
                    override fun onClick(dialog: QMUIDialog?, index: Int) {
                        ToastUtil.goToNotificationSetting(context)
                        DialogUtil.dismissDialog()
                    }
                })
        }
    }

    private fun initListener(){
        findViewById<TextView>(R.id.tv_forget).setOnClickListener {
            ForgetPwdActivity.start(context)
        }
        findViewById<Button>(R.id.btn).setOnClickListener{
            // Each empty field is reported by showing that field's own hint as the toast text, and
            // the click stops before login, so the phone field is always checked before the
            // password.
            if(findViewById<InputLayout>(R.id.il_phone).value.isEmpty()){
                ToastUtil.show(findViewById<InputLayout>(R.id.il_phone).hint)
                return@setOnClickListener
            }
            if(findViewById<InputLayout>(R.id.il_pwd).value.isEmpty()){
                ToastUtil.show(findViewById<InputLayout>(R.id.il_pwd).hint)
                return@setOnClickListener
            }
            login()
        }
    }

    private fun login(){
        // Besides the credentials, the request carries the JPush UDID and registration ID, which
        // tie this login to the device's push identity.
        NetUtil.api.login(findViewById<InputLayout>(R.id.il_phone).value,
            findViewById<InputLayout>(R.id.il_pwd).value,
            JPushInterface.getUdid(context),JPushInterface.getRegistrationID(context))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribe(object :DefaultObserver<BaseResponse<UserEntity>>(activity){
                override fun onSuccess(response: BaseResponse<UserEntity>) {
                    // The server's message is shown when present; otherwise a default success text
                    // is used.
                    ToastUtil.show(response.msg?:"登录成功")
                    val userEntity=response.data!!
                    // The user is stored before MainActivity starts, so the next screen already
                    // sees the logged-in state; finish removes the login screen from the back
                    // stack.
                    UserManager.login(userEntity)
                    MainActivity.start(context)
                    finish()
                }

            })
    }

    override fun layoutRes(): Int {
        return R.layout.activity_login
    }
    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,LoginActivity::class.java))
        }
    }
}
