/*
 * Shows the password-change screen with its title and keeps a one-second countdown on the
 * auth-code input's right button. A separate method stops the countdown and resets the button.
 */
package com.quaroren.seaman.ui.activity

import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_alter_pwd.*
import java.util.concurrent.TimeUnit

class AlterPwdActivity : BaseActivity() {
    // 倒计时
    var mCountdownDisposable: Disposable? = null
    /**
     * This is the countdown length in seconds. It feeds the take() limit and is restored to 60 by
     * cancelCountdown.
     */
    var timeAuthCode = 60

    override fun layoutRes(): Int = R.layout.activity_alter_pwd

    override fun init(saveInstanceState: Bundle?) {
        title = "修改密码"
    }

    private fun countDown() {
        // The null check stops a second call from starting a parallel timer while one is running.
        if (mCountdownDisposable == null) {
            // take(60) allows 60 ticks, so the button shows 59 down to 0. At 0, cancelCountdown
            // restores the "获取" label.
            mCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS).take(timeAuthCode.toLong())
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
        // Disposing and then nulling lets the null check in countDown start a fresh timer later.
        mCountdownDisposable?.dispose()
        mCountdownDisposable = null
    }
}
