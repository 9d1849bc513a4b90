/*
 * Registers a new account from a phone-number form. The get-code button checks the phone field,
 * requests an SMS code and starts a 60-second countdown on that button. The submit button runs
 * local checks, sends the registration request and closes the screen on success. The countdown
 * state lives in timeAuthCode and mCountdownDisposable, which countDown, cancelCountdown and
 * onDestroy share. A failed code request calls cancelCountdown, so the button can be used again at
 * once.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_register.*
import java.util.concurrent.TimeUnit

//注册界面
class RegisterActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java))
        }
    }

    /**
     * Decremented once per countdown tick and shown on the button; cancelCountdown restores it to
     * 60.
     */
    var timeAuthCode = 60   //倒计时时间、单位为秒
    /**
     * Non-null only while a countdown runs, which stops countDown from starting a second timer.
     */
    var mCountdownDisposable: Disposable? = null

    override fun layoutRes(): Int {
        return R.layout.activity_register
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("账号注册")
        initListener()
    }

    private fun initListener() {
        btn.setOnClickListener {
            //验证注册
            if (verifyRegister()) {
                // verifyRegister returns true when a check failed and has already shown its
                // message, so nothing is sent.
                return@setOnClickListener
            }
            register()
        }

        //获取验证码
        il_auth_code.btnRight.setOnClickListener {
            //验证手机号
            if (il_phone.value.length != 11) {
                ToastUtil.show("请填写正确手机号")
                return@setOnClickListener
            }
            // Disabled before the request so repeated taps cannot send several codes;
            // cancelCountdown enables it again.
            il_auth_code.btnRight.isEnabled = false
            getAuthCode()
            countDown()
        }
    }

    private fun countDown() {
        if (mCountdownDisposable == null) {
            // The tick count is fixed from timeAuthCode at subscription, normally 60. The first
            // tick after one second shows "59", and the 60th reaches 0 and resets the button to
            // "获取".
            mCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                    .take(timeAuthCode.toLong())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        timeAuthCode--
                        il_auth_code.btnRight.text = timeAuthCode.toString()
                        if (timeAuthCode <= 0) {
                            cancelCountdown()
                        }
                    }
        }

    }

    fun cancelCountdown() {
        il_auth_code.btnRight.isEnabled = true
        il_auth_code.btnRight.text = "获取"
        timeAuthCode = 60
        // Disposing and then nulling lets the next countDown call start a fresh timer.
        mCountdownDisposable?.dispose()
        mCountdownDisposable = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks so the subscriber no longer updates views of the destroyed screen.
        mCountdownDisposable?.dispose()
    }

    /**
     * 获取验证码
     */
    private fun getAuthCode() {
        NetUtil.api
                .getRegisterAuthCode(il_phone.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                    override fun onSuccess(response: BaseResponse<String>) {
                        ToastUtil.show(response.msg ?: "发送成功")
                    }

                    override fun onFail(response: BaseResponse<String>) {
                        super.onFail(response)
                        // Ends the countdown that the click handler already started, so the user
                        // can request a code again.
                        cancelCountdown()
                    }
                })
    }

    /**
     * 注册
     */
    private fun register() {
        NetUtil.api
                .register(il_id_card.value, il_name.value, il_re_pwd.value, il_phone.value, il_auth_code.value, il_pwd.value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                    override fun onSuccess(response: BaseResponse<String>) {
                        ToastUtil.show(response.msg ?: "注册成功")
                        // Closes this screen only after the server reports success; on failure the
                        // form stays filled in.
                        finish()
                    }
                })
    }


    /**
     * 验证注册
     */
    private fun verifyRegister(): Boolean {
        // Checks run in order and only the first failing one shows its message. For example, an
        // 11-digit phone with an empty code shows the code field's hint. Returns false only when
        // every check passes.
        if (il_phone.value.length != 11) {
            ToastUtil.show(il_phone.hint)
            return true
        } else if (il_auth_code.value.isEmpty()) {
            ToastUtil.show(il_auth_code.hint)
            return true
        } else if (il_pwd.isEmpty()) {
            ToastUtil.show(il_pwd.hint)
            return true
        } else if (il_pwd.value != il_re_pwd.value) {
            ToastUtil.show("两次密码必须一致")
            return true
        }
        return false
    }

}
