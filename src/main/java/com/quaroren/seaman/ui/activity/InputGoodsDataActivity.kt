/*
 * Lets the user pick or type one goods field and returns it to the calling activity as a
 * GoodsDataEntity under the extra "result_model". The launcher passes its request code twice: as
 * the activity request code and as the "data" extra, which decides which field the confirm button
 * fills. search sends the trimmed query text to the goods-name lookup and refreshes the list.
 * Tapping a row returns that row's whole entity instead.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.base.BaseListSearchActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.GoodsDataEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.qmuiteam.qmui.widget.QMUITopBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.item_goods_data.view.*

class InputGoodsDataActivity : BaseListSearchActivity<GoodsDataEntity>() {

    companion object {
        fun startForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, InputGoodsDataActivity::class.java)
            // Kept as an extra because a started activity cannot otherwise read the request code
            // it was launched with.
            intent.putExtra("data", requestCode)
            activity.startActivityForResult(intent, requestCode)
        }
    }


    override fun initTitle(): String {
        findViewById<QMUITopBar>(R.id.tb).addRightTextButton("确定", R.id.id_topbar_right_text)
                .setOnClickListener {
                    // the request code decides which field receives the typed text
                    val type = intent.getIntExtra("data", 0)
                    val out = GoodsDataEntity()
                    // A code matching none of the three constants returns an entity with no field
                    // set.
                    when (type) {
                        ConstantCode.INPUT_GOODS_NAME -> {
                            // Unlike search, the confirmed text is not trimmed, so surrounding
                            // spaces reach the caller.
                            out.nameDesc = findViewById<EditText>(R.id.et_search).text.toString()
                        }
                        ConstantCode.INPUT_GOODS_TYPE -> {
                            out.packingCategory = findViewById<EditText>(R.id.et_search).text.toString()
                        }
                        ConstantCode.INPUT_GOODS_NUM -> {
                            out.num = findViewById<EditText>(R.id.et_search).text.toString()
                        }
                    }

                    val intent = Intent()
                    intent.putExtra("result_model", out)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
        return "货物信息"
    }

    override fun search() {
        // Only the trimmed query is sent; the results replace the list contents through
        // refreshRes.
        NetUtil.api.goodsNameList(findViewById<EditText>(R.id.et_search).text.toString().trim())
                .compose(RxLifecycleUtil.bindToLifecycle(this)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<BaseResponse<ArrayList<GoodsDataEntity>?>>(activity) {
                    override fun onSuccess(response: BaseResponse<java.util.ArrayList<GoodsDataEntity>?>) {
                        adapter.refreshRes(response.data)
                    }
                })
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_goods_data
    }

    override fun initItem(view: View, item: GoodsDataEntity?, position: Int) {
        view.tv_name.text = noNull(item?.nameDesc)
        view.tv_type.text = noNull(item?.packingCategory)
        view.tv_num.text = noNull(item?.num)
        // Choosing a row returns the listed entity with all three fields, whichever field the
        // request code asked for.
        view.setOnClickListener {
            val intent = Intent()
            intent.putExtra("result_model", item)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


}
