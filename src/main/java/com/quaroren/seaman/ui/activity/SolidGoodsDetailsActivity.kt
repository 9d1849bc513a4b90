/*
 * Shows the fields of one goods item from a solid dangerous-goods declaration. The item arrives
 * whole as an extra put by start, so this screen makes no network request. init reads the item
 * back and copies each of its fields into a matching input row.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.entity.SolidDetailsEntity

class SolidGoodsDetailsActivity : BaseActivity() {

    override fun layoutRes(): Int {
        return R.layout.activity_folid_goods_details
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("固体货物详情")
        // This unchecked cast throws if the "start_model" extra is absent or is not a
        // DeclareListsBean, so this screen must be opened through start.
        val data = intent.getSerializableExtra("start_model") as SolidDetailsEntity.DeclareListsBean
        findViewById<InputLayout>(R.id.il_hwzqysmc).setText(noNull(data.goodsName))
        findViewById<InputLayout>(R.id.il_zl_xz).setText(noNull(data.goodsType))
        findViewById<InputLayout>(R.id.il_wgbh).setText(noNull(data.unNo))
        findViewById<InputLayout>(R.id.il_zyxs).setText(noNull(data.meansTransport))
        findViewById<InputLayout>(R.id.il_js).setText(noNull(data.number.toString()))
        findViewById<InputLayout>(R.id.il_zzl).setText(noNull(data.weight.toString()))
        findViewById<InputLayout>(R.id.il_xhg).setText(noNull(data.dischargingPort))
        findViewById<InputLayout>(R.id.il_zzwz).setText(noNull(data.locationStowage))
        findViewById<InputLayout>(R.id.il_bz).setText(noNull(data.remark))
    }

    companion object {
        /**
         * Puts the bean under "start_model", the key init reads back.
         */
        fun start(context: Context, data: SolidDetailsEntity.DeclareListsBean) {
            val intent = Intent(context, SolidGoodsDetailsActivity::class.java)
            intent.putExtra("start_model", data)
            context.startActivity(intent)
        }
    }

}
