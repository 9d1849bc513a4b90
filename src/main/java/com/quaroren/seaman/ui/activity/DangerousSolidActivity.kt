/*
 * Lets the user edit one DangerousSolidEntity handed in by the caller and return it as the
 * activity result. init reads the entity from the "data" extra, fillData copies it into the form,
 * and the listeners open picker screens or a load-type bottom sheet whose choices land in the
 * fields, partly through onActivityResult. The submit button copies every field back into the
 * shared goodEntity, validates required fields unless the whole entity is blank, and sendResult
 * hands the entity back with RESULT_OK. goodEntity must be assigned in init before fillData or any
 * listener touches it.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.DangerousSolidEntity
import com.jalravex.fast.frame.fastlib.entity.GoodsDataEntity
import com.jalravex.fast.frame.fastlib.entity.LoadTypeEntity
import com.jalravex.fast.frame.fastlib.entity.PortEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.properties.Delegates

class DangerousSolidActivity : BaseActivity() {
    /**
     * Reading this before init assigns it throws IllegalStateException, because it is a
     * Delegates.notNull property; it is both the form's source on open and the object returned on
     * submit.
     */
    var goodEntity: DangerousSolidEntity by Delegates.notNull()

    companion object {
        // Callers compare against this code in their own onActivityResult to pick up the edited
        // entity under the "data" extra.
        const val REQUEST_CODE = ConstantCode.DANGEROUS_SOLID

        fun startForResult(activity: Activity, starter: DangerousSolidEntity) {
            val intent = Intent(activity, DangerousSolidActivity::class.java)
            intent.putExtra("data", starter)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        // Started from a fragment, the result goes to that fragment's onActivityResult rather than
        // to its host activity's handler.
        fun startForResult(fragment: Fragment, starter: DangerousSolidEntity) {
            val intent = Intent(fragment.context, DangerousSolidActivity::class.java)
            intent.putExtra("data", starter)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("船舶载运污染危险性货物清单")
        // The "data" key here matches the one used by both starters and by sendResult, so the
        // caller gets back the same kind of object it sent.
        goodEntity = intent.getParcelableExtra<DangerousSolidEntity>("data")
        fillData()
        initListener()
    }

    private fun initListener() {
        // Each goods picker starts with its own request code, and onActivityResult uses that code
        // to choose a branch; all three branches fill the same three fields.
        findViewById<InputLayout>(R.id.il_hwzqysmc).setClickListener(View.OnClickListener {
            InputGoodsDataActivity.startForResult(activity, ConstantCode.INPUT_GOODS_NAME)
        })
        findViewById<InputLayout>(R.id.il_zl_xz).setClickListener(View.OnClickListener {
            InputGoodsDataActivity.startForResult(activity, ConstantCode.INPUT_GOODS_TYPE)
        })

        findViewById<InputLayout>(R.id.il_wgbh).setClickListener(View.OnClickListener {
            InputGoodsDataActivity.startForResult(activity, ConstantCode.INPUT_GOODS_NUM)
        })

        findViewById<InputLayout>(R.id.il_xhg).setClickListener(View.OnClickListener {
            InputPortActivity.startForResult(activity, false)
        })
        findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // 清空
            goodEntity.clean()
            fillData()
        }
        findViewById<InputLayout>(R.id.il_zyxs).setClickListener(View.OnClickListener {
            // The load types are fetched again on every click, on the io scheduler, with the
            // callback on the main thread; the lifecycle binding disposes the request when the
            // activity is torn down.
            NetUtil.api.loadType()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtil.bindToLifecycle(this@DangerousSolidActivity))
                    .subscribe(object : DefaultObserver<BaseResponse<ArrayList<LoadTypeEntity>>>(activity) {
                        override fun onSuccess(response: BaseResponse<ArrayList<LoadTypeEntity>>) {
                            // If the response has no data, no sheet is shown and the field is left
                            // unchanged.
                            response.data?.apply {
                                ArrayList<String>().also { list ->
                                    forEach {
                                        // Only the names are offered, and the field receives the
                                        // tag string that the sheet passes back for the chosen
                                        // row.
                                        list.add(it.name)
                                    }

                                    DialogUtil.showBottomSheet(this@DangerousSolidActivity.activity, list, "",
                                            object : DialogUtil.OnSheetItemClickListener {
                                                override fun onClick(dialog: Dialog, position: Int, tag: String) {
                                                    findViewById<InputLayout>(R.id.il_zyxs).setText(tag)
                                                    dialog.dismiss()
                                                }
                                            })
                                }
                            }
                        }
                    })
        })

        findViewById<Button>(R.id.btn).also {
            it.setOnClickListener {
                // 检测为空
                goodEntity.apply {
                    // The form is copied into the entity before any check, so allNull sees the
                    // current input, and the entity keeps these values even when a check below
                    // stops the submit.
                    goodsName = findViewById<InputLayout>(R.id.il_hwzqysmc).getText()
                    goodsType = findViewById<InputLayout>(R.id.il_zl_xz).getText()
                    unNo = findViewById<InputLayout>(R.id.il_wgbh).getText()
                    meansTransport = findViewById<InputLayout>(R.id.il_zyxs).getText()

                    // Text that does not parse becomes 0; for example "12a" gives 0, and "3.5"
                    // also gives 0 for the piece count because toIntOrNull rejects decimals.
                    number = findViewById<InputLayout>(R.id.il_js).getText().toIntOrNull() ?: 0
                    weight = findViewById<InputLayout>(R.id.il_zzl).getText().toDoubleOrNull() ?: 0.0
                    dischargingPort = findViewById<InputLayout>(R.id.il_xhg).getText()
                    locationStowage = findViewById<InputLayout>(R.id.il_zzwz).getText()
                    remark = findViewById<InputLayout>(R.id.il_bz).getText()
                }
                // A form left entirely blank is returned as it is, skipping every required-field
                // check.
                if (goodEntity.allNull()) {
                    sendResult()
                } else {
                    // The checks run top to bottom and stop at the first empty field, showing that
                    // field's hint as the toast; the remark field il_bz is never checked, so it is
                    // optional.
                    if (findViewById<InputLayout>(R.id.il_hwzqysmc).isEmpty()) {
                        ToastUtil.show(findViewById<InputLayout>(R.id.il_hwzqysmc).hint)
                        return@setOnClickListener
                    }
                    if (findViewById<InputLayout>(R.id.il_zl_xz).isEmpty()) {
                        ToastUtil.show(findViewById<InputLayout>(R.id.il_zl_xz).hint)
                        return@setOnClickListener
                    }
                    if (findViewById<InputLayout>(R.id.il_wgbh).isEmpty()) {
                        ToastUtil.show(findViewById<InputLayout>(R.id.il_wgbh).hint)
                        return@setOnClickListener
                    }
                    if (findViewById<InputLayout>(R.id.il_zyxs).isEmpty()) {
                        ToastUtil.show(findViewById<InputLayout>(R.id.il_zyxs).hint)
                        return@setOnClickListener
                    }
                    // This checks the raw text, not the parsed number, so non-numeric text passes
                    // here while number stays 0.
                    if (findViewById<InputLayout>(R.id.il_js).isEmpty()) {
                        ToastUtil.show(findViewById<InputLayout>(R.id.il_js).hint)
                        return@setOnClickListener
                    }
                    if (findViewById<InputLayout>(R.id.il_zzl).isEmpty()) {
                        ToastUtil.show(findViewById<InputLayout>(R.id.il_zzl).hint)
                        return@setOnClickListener
                    }

                    if (findViewById<InputLayout>(R.id.il_xhg).isEmpty()) {
                        ToastUtil.show(findViewById<InputLayout>(R.id.il_xhg).hint)
                        return@setOnClickListener
                    }
                    if (findViewById<InputLayout>(R.id.il_zzwz).isEmpty()) {
                        ToastUtil.show(findViewById<InputLayout>(R.id.il_zzwz).hint)
                        return@setOnClickListener
                    }
                    sendResult()
                }
            }
        }
    }

    override fun layoutRes(): Int = R.layout.activity_dangrous_form
    /**
     * The edited entity goes back under the same "data" key the starters used, and finishing here
     * ends the editing session.
     */
    private fun sendResult() {
        val intent = Intent()
        intent.putExtra("data", goodEntity)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun fillData() {
        findViewById<InputLayout>(R.id.il_hwzqysmc).setText(goodEntity.goodsName)
        findViewById<InputLayout>(R.id.il_zl_xz).setText(goodEntity.goodsType)
        findViewById<InputLayout>(R.id.il_wgbh).setText(goodEntity.unNo)
        findViewById<InputLayout>(R.id.il_zyxs).setText(goodEntity.meansTransport)
        // A zero count is shown as an empty field instead of "0", so an unset number looks blank
        // and fails the required check until the user enters one.
        findViewById<InputLayout>(R.id.il_js).setText(if (goodEntity.number == 0) "" else goodEntity.number.toString())
        // Weight follows the same rule as the count: 0.0 is shown blank rather than "0.0".
        findViewById<InputLayout>(R.id.il_zzl).setText(if (goodEntity.weight == 0.0) "" else goodEntity.weight.toString())
        findViewById<InputLayout>(R.id.il_xhg).setText(goodEntity.dischargingPort)
        findViewById<InputLayout>(R.id.il_zzwz).setText(goodEntity.locationStowage)
        findViewById<InputLayout>(R.id.il_bz).setText(goodEntity.remark)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or one that returns no Intent leaves the form untouched.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only non-empty values from the picked GoodsDataEntity replace field text, so a
                // pick without, say, a packing category keeps what the user already typed there.
                ConstantCode.INPUT_GOODS_DATA, ConstantCode.INPUT_GOODS_NAME -> {
                    // The cast throws if the "result_model" extra is missing or holds another
                    // type.
                    val ent = data.getSerializableExtra("result_model") as GoodsDataEntity
                    if (!ent.nameDesc.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_hwzqysmc).setText(ent.nameDesc)
                    }
                    if (!ent.packingCategory.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_zl_xz).setText(noNull(ent.packingCategory))
                    }
                    if (!ent.num.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_wgbh).setText(noNull(ent.num))
                    }
                }
                // Same field mapping as the branch above, kept for the UN-number picker's request
                // code.
                ConstantCode.INPUT_GOODS_NUM -> {
                    val ent = data.getSerializableExtra("result_model") as GoodsDataEntity
                    if (!ent.nameDesc.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_hwzqysmc).setText(ent.nameDesc)
                    }
                    if (!ent.packingCategory.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_zl_xz).setText(noNull(ent.packingCategory))
                    }
                    if (!ent.num.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_wgbh).setText(noNull(ent.num))
                    }
                }
                // Same field mapping again, reached from the packing-category picker.
                ConstantCode.INPUT_GOODS_TYPE -> {
                    val ent = data.getSerializableExtra("result_model") as GoodsDataEntity
                    if (!ent.nameDesc.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_hwzqysmc).setText(ent.nameDesc)
                    }
                    if (!ent.packingCategory.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_zl_xz).setText(noNull(ent.packingCategory))
                    }
                    if (!ent.num.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_wgbh).setText(noNull(ent.num))
                    }
                }
                ConstantCode.INPUT_PORT -> {
                    val ent = data.getSerializableExtra("result_model") as PortEntity
                    // Only the port name goes into a visible field.
                    findViewById<InputLayout>(R.id.il_xhg).setText(ent.name)
                    // This flag has no field of its own, so it is set straight on the entity and
                    // is returned with it on submit.
                    goodEntity.permitdangerouschemicals = ent.permitdangerouschemicals
                }
            }
        }
    }
}
