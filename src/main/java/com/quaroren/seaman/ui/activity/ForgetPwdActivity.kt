/*
 * Resets a password from a phone number and an SMS code. Tapping the code row's right button calls
 * countDown, which starts a one-second countdown on that button and requests the code at the same
 * time. cancelCountdown ends the countdown when it runs out or the code request fails, and
 * onDestroy disposes it. The submit button checks that all four rows are filled and that both
 * passwords match, then sends them and closes the activity on success. mCountdownDisposable and
 * timeAuthCode are the state these paths share.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_forget_pwd.*
import java.util.concurrent.TimeUnit

class ForgetPwdActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgetPwdActivity::class.java))
        }
    }


    override fun layoutRes(): Int = R.layout.activity_forget_pwd

    /**
     * Non-null only while a countdown is running; countDown uses it as its guard against starting
     * a second one.
     */
    var mCountdownDisposable: Disposable? = null
    /**
     * Seconds left on the code button; cancelCountdown puts it back to 60.
     */
    var timeAuthCode = 60

    override fun init(saveInstanceState: Bundle?) {
        setTitle("修改密码")

        il_auth_code.getBtnRight().setOnClickListener {
            countDown()
        }

        btn.setOnClickListener {
            // Only the first empty row is reported, using its hint as the toast text.
            if (il_phone.isEmpty()) {
                ToastUtil.show(il_phone.hint)
                return@setOnClickListener
            }
            if (il_auth_code.isEmpty()) {
                ToastUtil.show(il_auth_code.hint)
                return@setOnClickListener
            }
            if (il_pwd.isEmpty()) {
                ToastUtil.show(il_pwd.hint)
                return@setOnClickListener
            }
            if (il_re_pwd.isEmpty()) {
                ToastUtil.show(il_re_pwd.hint)
                return@setOnClickListener
            }

            // Mismatched passwords stop here, before any request is made.
            if(il_pwd.getValue() != il_re_pwd.getValue()){
                ToastUtil.show("两次密码必须一致")
                return@setOnClickListener
            }

            NetUtil.api
                .forgetPwd(il_phone.getValue(),il_auth_code.getValue(),il_pwd.getValue(),il_re_pwd.getValue())
                .compose(RxLifecycleUtil.bindToLifecycle<BaseResponse<String>>(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                    override fun onSuccess(t: BaseResponse<String>) {
                        // Shows the server's message, or a fixed text when msg is null.
                        ToastUtil.show(t.msg ?: "修改密码成功")
                        this@ForgetPwdActivity.finish()
                    }
                })
        }
    }

    private fun countDown() {
        // Taps while a countdown runs are ignored, so only one code request is sent per countdown.
        if (mCountdownDisposable == null) {
            // The tick count is taken from timeAuthCode when the chain is built, so starting from
            // 60 gives 60 ticks. The first tick shows 59, and the last reaches 0, which calls
            // cancelCountdown and restores the label.
            mCountdownDisposable = Observable.interval(1,TimeUnit.SECONDS).take(timeAuthCode.toLong())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        timeAuthCode--
                        il_auth_code.getBtnRight().setText(timeAuthCode.toString())
                        if (timeAuthCode <= 0) {
                            cancelCountdown()
                        }
                    }

            NetUtil.api
                .getAuthCodeForgetPwd(il_phone.getValue())
                    .compose(RxLifecycleUtil.bindToLifecycle<BaseResponse<String>>(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity){
                        override fun onSuccess(t: BaseResponse<String>) {
                            ToastUtil.show(t.msg ?: "短信发送成功")
                        }

                        // A failed send cancels the countdown so the user can ask for a code again
                        // without waiting.
                        override fun onFail(t: BaseResponse<String>) {
                            super.onFail(t)
                            cancelCountdown()
                        }

                    })

        }
    }

    /**
     * Resets the button, the counter and the disposable together; setting the field back to null
     * is what lets countDown start again.
     */
    fun cancelCountdown() {
        il_auth_code.getBtnRight().isEnabled = true
        il_auth_code.getBtnRight().setText("获取")
        timeAuthCode = 60
        mCountdownDisposable?.dispose()
        mCountdownDisposable = null
    }

    /**
     * Disposes the ticker so it stops updating the button once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCountdownDisposable?.dispose()
    }
}
