/*
 * A searchable list of home ports that returns the port the user taps to the activity that opened
 * it. The base list screen calls search, which sends the text typed in et_search to the homePort
 * API. On success, the returned list replaces the adapter's rows. Tapping a row puts that entity
 * into the result Intent under "result_model", sets RESULT_OK and finishes, so the caller reads it
 * in onActivityResult under request code ConstantCode.HOME_PORT.
 */
package com.quaroren.seaman.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.base.BaseListSearchActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.HomePortEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.item_title_value.view.*
import java.util.ArrayList

class HomePortActivity : BaseListSearchActivity<HomePortEntity>() {

    companion object {
        fun startForResult(activity: Activity) {
            // The request code lets the caller tell this result apart from other screens it starts
            // for a result.
            activity.startActivityForResult(
                Intent(activity, HomePortActivity::class.java),
                ConstantCode.HOME_PORT
            )
        }

    }

    override fun initTitle(): String {
        return "船籍港"
    }

    @SuppressLint("CheckResult")
    override fun search() {
        // The query is the current search text, which is read each time search runs, so an empty
        // box sends an empty string.
        NetUtil.api.homePort(
            findViewById<EditText>(R.id.et_search).text.toString()
        )
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<HomePortEntity>>>(activity) {
                override fun onSuccess(response: BaseResponse<ArrayList<HomePortEntity>>) {
                    adapter.refreshRes(response.data)
                }
            })
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_title_value
    }

    override fun initItem(view: View, item: HomePortEntity?, position: Int) {
        // The !! throws if the adapter ever binds a null item. The left column shows itemNameCn
        // and the right shows itemNameEn.
        view.tv_left.text = noNull(item!!.itemNameCn)
        view.tv_right.text = noNull(item.itemNameEn)

        view.setOnClickListener {
            val intent = Intent()
            // The caller must read the "result_model" key to get the chosen port back.
            intent.putExtra("result_model", item)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
