/*
 * Checks an entered ID number with the server and, when the reply carries an entity, opens
 * SeamanConfirmOnPassActivity with it. If the call fails, ll_fail is shown instead. tv_agree opens
 * SeamanConfirmActivity and tv_refuse closes this screen. After a successful submit,
 * SeamanConfirmOnPassActivity asks AppUtil.closeActivity to close this screen by its simple class
 * name.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.SeamanIdConfirmEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_seaman_id_confirm.*

class SeamanIdConfirmActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SeamanIdConfirmActivity::class.java))
        }
    }

    override fun layoutRes(): Int = R.layout.activity_seaman_id_confirm

    override fun init(saveInstanceState: Bundle?) {
        setTitle("船员信息校验")

        tv_agree.setOnClickListener { SeamanConfirmActivity.start(context) }

        tv_refuse.setOnClickListener { finish() }

        btn.setOnClickListener {
            // Only a minimum of 15 characters is checked, with no test of format or maximum
            // length.
            if (et_id.length() < 15) {
                ToastUtil.show("请输入正确身份证号")
                return@setOnClickListener
            }
            NetUtil.api.confirmSeamanId(et_id.text.toString().trim())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<SeamanIdConfirmEntity>>(activity) {
                        override fun onSuccess(response: BaseResponse<SeamanIdConfirmEntity>) {
                            // A successful reply without data does nothing, and the screen stays
                            // open.
                            response.data?.let {
                                SeamanConfirmOnPassActivity.start(context, it)
                            }
                        }

                        override fun onFail(response: BaseResponse<SeamanIdConfirmEntity>) {
                            // Nothing in this class hides ll_fail again, so it stays visible after
                            // a later successful check.
                            ll_fail.setVisibility(View.VISIBLE)
                        }
                    })
        }
    }
}
