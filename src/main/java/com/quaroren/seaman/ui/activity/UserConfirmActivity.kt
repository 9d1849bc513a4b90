/*
 * Shows three verification entries and marks which one, if any, the server reports as already
 * checked. The status request is tied to this activity's lifecycle through RxLifecycleUtil and
 * delivers its result on the main thread. The three click handlers are set right away and work
 * whether or not the request succeeds. Each entry opens its own activity through that class's
 * start method.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.ConfirmDataEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_user_confirm.*

class UserConfirmActivity : BaseActivity() {

    override fun layoutRes(): Int = R.layout.activity_user_confirm

    override fun init(saveInstanceState: Bundle?) {
        setTitle("用户认证")
        NetUtil.api.confirmData()
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ConfirmDataEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<ConfirmDataEntity>) {
                        var data = response.data ?: return
                        // Nothing is marked when data is missing or isIsCheck is false. Otherwise
                        // checkType picks one state view: for example "2" shows tv_seaman_state,
                        // and any value other than "1", "2" or "3" shows none.
                        if (data.isIsCheck) {
                            when (data.checkType) {
                                "1" -> tv_mgr_state.visibility = View.VISIBLE
                                "2" -> tv_seaman_state.visibility = View.VISIBLE
                                "3" -> tv_other_state.visibility = View.VISIBLE
                            }
                        }
                    }
                })
        // These listeners do not wait for the request above, so an entry can be opened before its
        // state is known.
        ll_mgr.setOnClickListener {
            MgrConfirmActivity.start(context)
        }

        ll_seaman.setOnClickListener{
            SeamanIdConfirmActivity.start(context)
        }

        ll_other.setOnClickListener{
            OtherConfirmActivity.start(context)
        }
    }

    companion object {
        fun start(context: Context){
            val intent = Intent(context,UserConfirmActivity::class.java)
            context.startActivity(intent)
        }
    }
}
