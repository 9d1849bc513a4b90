/*
 * Lets the user search ship types by the text in et_search and hands the chosen one back to the
 * caller. search sends the text and replaces the adapter contents with the returned list. Each row
 * shows the big and small type names. Tapping a row sets RESULT_OK with the entity under
 * "result_model" and finishes. Callers open it through startForResult, so the result comes back
 * with the request code ConstantCode.SHIP_TYPE.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.base.BaseListSearchActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.ShipTypeEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 船舶类型
 */
class ShipTypeActivity : BaseListSearchActivity<ShipTypeEntity>() {
    override fun search() {
        // The raw field text is sent as typed, so an empty field sends an empty string.
        NetUtil.api.shipType(findViewById<EditText>(R.id.et_search).text.toString())
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<ShipTypeEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<ArrayList<ShipTypeEntity>>) {
                        // Each successful search replaces the list with the new results rather
                        // than adding to it.
                        adapter.refreshRes(response.data)
                    }
                })
    }

    override fun getItemLayoutId() = R.layout.item_title_value

    override fun initItem(view: View, item: ShipTypeEntity?, position: Int) {
        view.findViewById<TextView>(R.id.tv_left).text = item!!.bigTypeName
        view.findViewById<TextView>(R.id.tv_right).text = item.smallTypeName

        // Each row's listener captures that row's item, so the tap returns the entity that was
        // shown.
        view.setOnClickListener {
            val intent = Intent()
            intent.putExtra("result_model", item)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initTitle() = "船舶类型"

    companion object {
        fun startForResult(activity: Activity) {
            val intent = Intent(activity, ShipTypeActivity::class.java)
            // The request code lets the calling activity tell this result apart from its other
            // results.
            activity.startActivityForResult(intent, ConstantCode.SHIP_TYPE)
        }
    }
}
