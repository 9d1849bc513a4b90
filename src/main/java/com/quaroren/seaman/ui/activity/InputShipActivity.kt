/*
 * Lets the user search ships by name on the server and returns the tapped MyShipEntity to the
 * caller as an activity result. A startForResult overload launches it, either with
 * ConstantCode.INPUT_SHIP or with a request code the caller chooses. search sends the trimmed
 * search text to shipList and refreshes the list with the response. Each row shows shipName on the
 * left and cbsbh on the right. Tapping a row puts that entity under "result_model", sets RESULT_OK
 * and finishes.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.base.BaseListSearchActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class InputShipActivity : BaseListSearchActivity<MyShipEntity>() {
    companion object {
        fun startForResult(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.context, InputShipActivity::class.java), ConstantCode.INPUT_SHIP)
        }

        fun startForResult(activity: Activity) {
            activity.startActivityForResult(Intent(activity, InputShipActivity::class.java), ConstantCode.INPUT_SHIP)
        }

        /**
         * Use this overload when one caller opens this screen for more than one purpose and needs
         * a separate request code for each.
         */
        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, InputShipActivity::class.java), requestCode)
        }
    }

    override fun initTitle(): String {
        return "输入船舶"
    }

    /**
     * The hint tells the user to enter a ship name, which is the text search sends to shipList.
     */
    override fun getHint(): String {
        return "请输入船名"
    }

    override fun search() {
        // Leading and trailing spaces are trimmed before the query is sent; the network call runs
        // on io, and the list update happens on the main thread.
        NetUtil.api.shipList(findViewById<EditText>(R.id.et_search).text.toString().trim())
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<MyShipEntity>>>(activity) {
                    override fun onSuccess(data: BaseResponse<ArrayList<MyShipEntity>>) {
                        adapter.refreshRes(data.data)
                    }
                })
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_title_value
    }

    override fun initItem(view: View, item: MyShipEntity?, position: Int) {
        val textView = view.findViewById<TextView>(R.id.tv_left)
        // The row item is forced non-null, so every row needs an entity; the right column shows
        // cbsbh as it stands.
        textView.text = item!!.shipName
        val textRight = view.findViewById<TextView>(R.id.tv_right)
        textRight.text = item.cbsbh
        view.setOnClickListener { view ->
            val intent = Intent()
            intent.putExtra("result_model", item)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
