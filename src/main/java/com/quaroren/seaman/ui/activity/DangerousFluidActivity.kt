/*
 * Lets the user edit a DangerousFluidEntity handed in by a fragment and hands the edited entity
 * back as an activity result. startForResult puts the entity under "start_model". init calls
 * initUI, which reads it into the starter field and fills each form field from it, then
 * initListener wires the pickers and the submit button. Picker screens report back through
 * onActivityResult, which fills form fields. A port result also writes permitdangerouschemicals
 * straight into starter. Submit checks the fields in a fixed order, copies them into starter and
 * returns it under "result_model" with RESULT_OK.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.CheckBooleanLayout
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.DangerousFluidEntity
import com.jalravex.fast.frame.fastlib.entity.GoodsDataEntity
import com.jalravex.fast.frame.fastlib.entity.PortEntity
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.orhanobut.logger.Logger

class DangerousFluidActivity : BaseActivity() {

    /**
     * Entity being edited, read from the launching intent in initUI. If that extra is absent it
     * stays null, so every starter?. assignment below is skipped and the result carries a null
     * entity.
     */
    var starter: DangerousFluidEntity? = null

    companion object {
        /**
         * The result reaches the fragment's onActivityResult with request code
         * ConstantCode.DANGEROUS_FLUID.
         */
        fun startForResult(fragment: Fragment, starter: DangerousFluidEntity) {
            val intent: Intent = Intent(fragment.context, DangerousFluidActivity::class.java)
            intent.putExtra("start_model", starter)
            fragment.startActivityForResult(intent, ConstantCode.DANGEROUS_FLUID)
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_dangerous_fluid
    }

    override fun init(saveInstanceState: Bundle?) {
        title = "散装液体物资"

        initUI()
        initListener()
    }

    private fun initListener() {
        val ilGoodsName: InputLayout = findViewById(R.id.il_hwzqysmc)
        ilGoodsName.setClickListener(View.OnClickListener {
            // The INPUT_GOODS_NAME result is handled together with the other goods codes, so
            // picking a name can also overwrite the type field.
            InputGoodsDataActivity.startForResult(activity, ConstantCode.INPUT_GOODS_NAME)
        })

        val ilGoodsType: InputLayout = findViewById(R.id.il_zl_xz)
        ilGoodsType.setClickListener(View.OnClickListener {
            InputGoodsDataActivity.startForResult(activity, ConstantCode.INPUT_GOODS_TYPE)
        })

        val ilXhg: InputLayout = findViewById(R.id.il_xhg)
        ilXhg.setClickListener(View.OnClickListener {
            // onActivityResult fills this field only from a result whose request code is
            // ConstantCode.INPUT_PORT.
            InputPortActivity.startForResult(activity, false)
        })

        val ilZxhwwd = findViewById<InputLayout>(R.id.il_zxhwwd)
        ilZxhwwd.setClickListener(View.OnClickListener {
            // Preset temperatures, or a free-text entry for the last menu item
            DialogUtil.showMenuDialog(activity, arrayOf("常温", "室温", "手填"), DialogInterface.OnClickListener { _, which ->
                DialogUtil.dismissDialog()
                // which is the tapped item's index in the array above, so 0 and 1 write that
                // preset text and 2 opens free entry.
                when (which) {
                    0 -> {
                        ilZxhwwd.setText("常温")
                    }
                    1 -> {
                        ilZxhwwd.setText("室温")
                    }
                    2 -> {
                        DialogUtil.showInputDialog(activity, "填写装卸货物温度", "请填写装卸货物温度", "确定", object : IDialogInterface.OnInputDialogListener {
                            override fun onClick(dialog: Dialog, input: String) {
                                // Empty input shows a toast and leaves the input dialog open. Only
                                // non-empty text dismisses it and is written. A space-only entry
                                // counts as non-empty.
                                if (input.isEmpty()) {
                                    ToastUtil.show("填写装卸货物温度")
                                } else {
                                    DialogUtil.dismissDialog()
                                    ilZxhwwd.setText(input)
                                }
                            }
                        })
                    }
                    else -> {
                        // Any index outside the three items is only logged and nothing is written.
                        Logger.e(getString(R.string.unknown_response))
                    }
                }
            })
        })

        val btn = findViewById<Button>(R.id.btn)
        btn.setOnClickListener(View.OnClickListener {
            // Fields are checked top to bottom, and the first failure shows that field's hint and
            // saves nothing. For example, a filled name with an empty type shows the type hint and
            // stops there.
            val ilHwzqmc = findViewById<InputLayout>(R.id.il_hwzqysmc).value
            if (ilHwzqmc.isEmpty()) {
                ToastUtil.show(findViewById<InputLayout>(R.id.il_hwzqysmc).hint)
                return@OnClickListener
            }
            val ilZlxz = findViewById<InputLayout>(R.id.il_zl_xz).value
            if (ilZlxz.isEmpty()) {
                ToastUtil.show(findViewById<InputLayout>(R.id.il_zl_xz).hint)
                return@OnClickListener
            }
            val ilSl = findViewById<InputLayout>(R.id.il_sl).value
            // "12" passes. "12.5", "", or a value past Int range such as "99999999999" gives null
            // and is rejected.
            if (ilSl.toIntOrNull() == null) {
                ToastUtil.show(findViewById<InputLayout>(R.id.il_sl).hint)
                return@OnClickListener
            }
            val ilYhcbh = findViewById<InputLayout>(R.id.il_yhcbh).value
            if (ilYhcbh.isEmpty()) {
                ToastUtil.show(findViewById<InputLayout>(R.id.il_yhcbh).hint)
                return@OnClickListener
            }
            val ilZxhwwd = findViewById<InputLayout>(R.id.il_zxhwwd).value
            if (ilZxhwwd.isEmpty()) {
                ToastUtil.show(findViewById<InputLayout>(R.id.il_zxhwwd).hint)
                return@OnClickListener
            }
            val ilXhg = findViewById<InputLayout>(R.id.il_xhg).value
            if (ilXhg.isEmpty()) {
                ToastUtil.show(findViewById<InputLayout>(R.id.il_xhg).hint)
                return@OnClickListener
            }

            // The checkbox and the remark are not validated, so an empty remark is saved as
            // entered.
            val cblYcdh = findViewById<CheckBooleanLayout>(R.id.cbl_ycdh).value
            val ilRemark = findViewById<InputLayout>(R.id.il_remark).value

            // The boolean is stored as 1 for checked and 0 for unchecked, matching how initUI
            // reads it back.
            starter?.tankInerting = if (cblYcdh) 1 else 0
            starter?.goodsName = ilHwzqmc
            starter?.goodsType = ilZlxz
            // The check above let only a whole number within Int range through.
            starter?.number = ilSl.toInt()
            starter?.unNo = ilYhcbh
            starter?.temperature = ilZxhwwd
            starter?.dischargingPort = ilXhg
            starter?.remark = ilRemark

            val intent: Intent = Intent()
            // starter goes back under the same key whether or not it is null. The only other way
            // out of this screen returns no "result_model".
            intent.putExtra("result_model", starter)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    private fun initUI() {
        // Yields null when the launcher put no "start_model" extra.
        starter = intent.getParcelableExtra("start_model")

        val ilHwzqmc = findViewById<InputLayout>(R.id.il_hwzqysmc)
        ilHwzqmc.setText(starter?.goodsName)

        val ilZlxz = findViewById<InputLayout>(R.id.il_zl_xz)
        ilZlxz.setText(starter?.goodsType)

        val ilSl = findViewById<InputLayout>(R.id.il_sl)
        // A null number shows as empty text, so the user must type one before submit passes the
        // Int check.
        ilSl.setText(if (starter?.number != null) starter?.number.toString() else "")

        val ilYhcbh = findViewById<InputLayout>(R.id.il_yhcbh)
        ilYhcbh.setText(starter?.unNo)

        val ilZxhwwd = findViewById<InputLayout>(R.id.il_zxhwwd)
        ilZxhwwd.setText(starter?.temperature)

        val ilXhg = findViewById<InputLayout>(R.id.il_xhg)
        ilXhg.setText(starter?.dischargingPort)

        val ilRemark = findViewById<InputLayout>(R.id.il_remark)
        ilRemark.setText(starter?.remark)

        val cblYcdh = findViewById<CheckBooleanLayout>(R.id.cbl_ycdh)
        // A null tankInerting is treated as 0. Only a stored value of exactly 1 checks the box.
        cblYcdh.value = (if (starter?.tankInerting != null) starter?.tankInerting else 0) == 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker that returns without an intent changes nothing.
        if (data == null) {
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Results from the goods data picker
                ConstantCode.INPUT_GOODS_DATA, ConstantCode.INPUT_GOODS_NAME, ConstantCode.INPUT_GOODS_TYPE, ConstantCode.INPUT_GOODS_NUM -> {
                    val goodsDataEntity: GoodsDataEntity = data.getSerializableExtra("result_model") as GoodsDataEntity
                    if (!goodsDataEntity.nameDesc.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_hwzqysmc).setText(goodsDataEntity.nameDesc)
                    }

                    if (!goodsDataEntity.packingCategory.isNullOrEmpty()) {
                        findViewById<InputLayout>(R.id.il_zl_xz).setText(goodsDataEntity.packingCategory)
                    }
                }

                // Result from the port picker
                ConstantCode.INPUT_PORT -> {
                    val portEntity: PortEntity = data.getSerializableExtra("result_model") as PortEntity
                    findViewById<InputLayout>(R.id.il_xhg).setText(portEntity.name)
                    // Unlike the form fields, this value goes into starter at once rather than at
                    // submit. It reaches the caller only if submit later succeeds.
                    starter?.permitdangerouschemicals = portEntity.permitdangerouschemicals
                }

                else -> {
                }
            }
        }
    }
}
