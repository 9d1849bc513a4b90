/*
 * Shows the details of one ship, passed as a serialized MyShipEntity under "data", and offers two
 * ways on. The change button opens ShipChangeActivity with the whole entity, and the history
 * button opens ShipChangeHistoryActivity with only the ship's id.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import kotlinx.android.synthetic.main.activity_ship_change_show.*

/**
 * 船舶变更首页
 */
class ShipChangeShowActivity : BaseActivity() {
    var mShipEntity: MyShipEntity? = null

    override fun init(saveInstanceState: Bundle?) {
        title = "船舶变更"

        // The extra is cast straight to MyShipEntity, so the screen relies on being opened through
        // start.
        mShipEntity = intent.getSerializableExtra("data") as MyShipEntity
        mShipEntity?.let {
            iv_ship_name.setText(noNull(it.shipName))
            iv_ship_code.setText(noNull(it.cbsbh))
            iv_phone.setText(it.phone.toString())
            iv_mmsi.setText(noNull(it.mmsi))
        }

        // Both buttons read mShipEntity when clicked, which is the entity loaded in init.
        btn_change.setOnClickListener { ShipChangeActivity.start(context, mShipEntity!!) }
        btn_history.setOnClickListener { ShipChangeHistoryActivity.start(this@ShipChangeShowActivity, mShipEntity!!.shipId) }

    }

    override fun layoutRes() = R.layout.activity_ship_change_show

    companion object {
        fun start(context: Context, shipEntity: MyShipEntity) {
            val intent = Intent(context, ShipChangeShowActivity::class.java)
            intent.putExtra("data", shipEntity)
            context.startActivity(intent)
        }
    }
}
