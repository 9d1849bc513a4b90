/*
 * Shows one cargo row read-only: it takes the Serializable DeclareListsBean that start put under
 * "start_model" and copies its fields into InputLayouts and a CheckBooleanLayout.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.CheckBooleanLayout
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.entity.FluidDetailsEntity

/**
 * 查看 液体货物
 */
class FluidGoodsDetailsActivity : BaseActivity() {
    companion object {
        fun start(context: Context, data: FluidDetailsEntity.DeclareListsBean) {
            context.startActivity(Intent(context, FluidGoodsDetailsActivity::class.java).apply {
                // DeclareListsBean goes through the Serializable putExtra overload, which the cast
                // in init relies on when reading it back under the same key.
                putExtra("start_model", data)
            })
        }
    }

    override fun layoutRes(): Int = R.layout.activity_fluid_goods_details

    override fun init(saveInstanceState: Bundle?) {
        setTitle("液体货物详情")
        // Casting to a non-null type throws if the "start_model" extra is missing.
        val bean = intent.getSerializableExtra("start_model") as FluidDetailsEntity.DeclareListsBean
        findViewById<InputLayout>(R.id.il_hwzqysmc).setText(noNull(bean.goodsName))
        findViewById<InputLayout>(R.id.il_zl_xz).setText(noNull(bean.goodsType))
        findViewById<InputLayout>(R.id.il_sl).setText(noNull(bean.number))
        // unNo is set directly, without the noNull wrapper the other fields use.
        findViewById<InputLayout>(R.id.il_yhcbh).setText(bean.unNo)
        // Only tankInerting equal to 1 checks the box; every other value leaves it unchecked.
        findViewById<CheckBooleanLayout>(R.id.cbl_ycdh).setValue(bean.tankInerting == 1)
        findViewById<InputLayout>(R.id.il_zxhwwd).setText(noNull(bean.temperature))
        findViewById<InputLayout>(R.id.il_xhg).setText(noNull(bean.dischargingPort))
        findViewById<InputLayout>(R.id.il_remark).setText(noNull(bean.remark))
    }


}
