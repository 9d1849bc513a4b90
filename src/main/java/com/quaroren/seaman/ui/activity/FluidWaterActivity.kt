/*
 * Lets the user edit one FluidWaterEntity and hands it back to the caller. A fragment launches it
 * through startForResult, which packs the entity under the start_model key with the FLUID_WATER
 * request code. init unpacks the entity and fills the five input rows. The button then validates
 * the rows, writes them back into the entity and returns it under result_model with RESULT_OK
 * before finishing.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.FluidWaterEntity
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import kotlinx.android.synthetic.main.activity_fluid_water.*
import kotlin.properties.Delegates

class FluidWaterActivity : BaseActivity() {

    companion object {
        /**
         * The calling fragment receives the edited entity in its activity result, matched by
         * ConstantCode.FLUID_WATER and read from the result_model extra.
         */
        fun startForResult(fragment: Fragment, water: FluidWaterEntity) {
            val intent = Intent(fragment.context, FluidWaterActivity::class.java)
            intent.putExtra("start_model", water)
            fragment.startActivityForResult(intent, ConstantCode.FLUID_WATER)
        }
    }

    override fun layoutRes(): Int = R.layout.activity_fluid_water

    /**
     * Delegates.notNull throws if this is read before init assigns it.
     */
    var waterEntity: FluidWaterEntity by Delegates.notNull()

    override fun init(saveInstanceState: Bundle?) {
        setTitle("压载水/污水")

        // The cast fails if the activity was started without a FluidWaterEntity under start_model,
        // so launch it through startForResult.
        waterEntity = intent.getSerializableExtra("start_model") as FluidWaterEntity

        il_csbh.setText(waterEntity.tankNo)
        il_szzl.setText(waterEntity.waterType)
        il_sl.setText(waterEntity.number)
        il_zmgcswzy.setText(waterEntity.cargoTank)
        il_bz.setText(waterEntity.remark)


        btn.setOnClickListener {
            // Checks run in row order and stop at the first empty row, showing that row's hint as
            // the message; il_bz is the only row left optional.
            if (il_csbh.isEmpty()) {
                ToastUtil.show(il_csbh.hint)
                return@setOnClickListener
            }
            if (il_szzl.isEmpty()) {
                ToastUtil.show(il_szzl.hint)
                return@setOnClickListener
            }
            if (il_sl.isEmpty()) {
                ToastUtil.show(il_sl.hint)
                return@setOnClickListener
            }
            if (il_zmgcswzy.isEmpty()) {
                ToastUtil.show(il_zmgcswzy.hint)
                return@setOnClickListener
            }

            // The entity read from the intent is updated in place, so any fields not edited here
            // keep the values they arrived with.
            waterEntity.tankNo = il_csbh.value
            waterEntity.waterType = il_szzl.value
            waterEntity.number = il_sl.value
            waterEntity.cargoTank = il_zmgcswzy.value
            waterEntity.remark = il_bz.value
            val intent = Intent()
            intent.putExtra("result_model", waterEntity)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
