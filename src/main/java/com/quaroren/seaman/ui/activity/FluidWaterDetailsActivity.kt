/*
 * Shows a FluidWaterEntity without editing it. start passes the entity under the same start_model
 * key that FluidWaterActivity uses, and init copies its five fields into the rows. It is launched
 * with startActivity, so it returns no result and offers no save action.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.entity.FluidWaterEntity
import kotlinx.android.synthetic.main.activity_fluid_water_details.*
import kotlin.properties.Delegates

class FluidWaterDetailsActivity : BaseActivity() {

    companion object {
        fun start(context: Context, water: FluidWaterEntity) {
            val intent = Intent(context, FluidWaterDetailsActivity::class.java)
            intent.putExtra("start_model", water)
            context.startActivity(intent)
        }
    }

    override fun layoutRes(): Int = R.layout.activity_fluid_water_details

    var waterEntity: FluidWaterEntity by Delegates.notNull()

    override fun init(saveInstanceState: Bundle?) {
        setTitle("压载水/污水")

        // Throws if start_model is missing or is not a FluidWaterEntity.
        waterEntity = intent.getSerializableExtra("start_model") as FluidWaterEntity

        il_csbh.setText(waterEntity.tankNo)
        il_szzl.setText(waterEntity.waterType)
        il_sl.setText(waterEntity.number)
        il_zmgcswzy.setText(waterEntity.cargoTank)
        il_bz.setText(waterEntity.remark)
    }

}
