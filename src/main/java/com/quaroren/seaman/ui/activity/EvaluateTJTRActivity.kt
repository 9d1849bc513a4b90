/*
 * Collects three star ratings and a text comment for the item whose id arrives in the "data"
 * extra, and submits them in one API call when the button is tapped. start sets that extra, and
 * init reads it before any click can use it. The request runs on the IO scheduler, delivers on the
 * main thread and is bound to the activity lifecycle; a successful reply shows a toast and closes
 * the screen.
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_evaluate_tjtr.*
import kotlin.properties.Delegates

class EvaluateTJTRActivity : BaseActivity() {
    /**
     * The notNull delegate throws if id is read before init assigns it.
     */
    var id: String by Delegates.notNull<String>()

    override fun layoutRes(): Int {
        return R.layout.activity_evaluate_tjtr
    }

    override fun init(savedInstanceState: Bundle?) {
        setTitle("对验船师评价")
        id = intent.getStringExtra("data")

        btn.setOnClickListener {
            // toInt truncates the ratings, so a 3.5-star bar is sent as 3; the comment is trimmed
            // before sending.
            NetUtil.api.evaluateTJTR(id, ratingBar_ddpj.rating.toInt(),
                    ratingBar_jyzlpj.rating.toInt(), ratingBar_zhpj.rating.toInt(), et.text.toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtil.bindToLifecycle(this))
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            ToastUtil.show(response.msg ?: "评价成功")
                            finish()
                        }
                    })

        }
    }

    companion object {
        fun start(context: Context, id: String) {
            context.startActivity(Intent(context, EvaluateTJTRActivity::class.java).apply {
                putExtra("data", id)
            })
        }
    }
}
