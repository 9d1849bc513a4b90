/*
 * Lets the user type feedback and submits it with one API call when the button is tapped. A
 * successful reply shows the server message or a default toast, then posts a FEEDBACK RefreshEvent
 * on the default EventBus so subscribers elsewhere can reload, and then closes the screen. The
 * request is bound to the activity lifecycle, runs on the IO scheduler and delivers on the main
 * thread.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.RefreshEvent
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_feedback.*
import org.greenrobot.eventbus.EventBus

class FeedbackActivity : BaseActivity() {

    override fun layoutRes(): Int {
        return R.layout.activity_feedback
    }

    override fun init(savedInstanceState: Bundle?) {
        setTitle("问题反馈")

        btn.setOnClickListener {
            // Only empty input is rejected; the text is not trimmed here or before sending, so
            // whitespace-only feedback passes.
            if (et.length() <= 0) {
                ToastUtil.show("请输入反馈内容")
                return@setOnClickListener
            }

            NetUtil.api.feedback(et.text.toString())
                    .compose(RxLifecycleUtil.bindToLifecycle(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            ToastUtil.show(response.msg ?: "问题反馈成功")
                            EventBus.getDefault().post(RefreshEvent(RefreshEvent.RefreshCode.FEEDBACK))
                            finish()
                        }
                    })
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}
