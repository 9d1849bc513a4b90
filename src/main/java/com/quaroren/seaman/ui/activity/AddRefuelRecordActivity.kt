/*
 * Lets a crew member record a refuelling for one ship and send it to the server. start passes in
 * the ship, and init fills the creator, company and ship fields, then wires up the listeners. The
 * ship can be swapped through InputShipActivity, and the reply comes back in onActivityResult. The
 * refuel date fields are shared between the picker dialogs, and each new pick starts from the
 * previous one. On submit, the required fields are checked, addRefuel is called, and the screen
 * closes on success.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quaroren.seaman.R
import com.quaroren.seaman.util.UserManager
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.EditUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.StringUtil
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_refuel.*

class AddRefuelRecordActivity : BaseActivity() {


    override fun layoutRes(): Int {
        return R.layout.activity_add_refuel
    }

    companion object {

        /**
         * The ship goes under the "start_model" key, which init reads back with
         * getSerializableExtra and casts to MyShipEntity, so callers must always supply it.
         */
        fun start(
            context: Context, shipEntity: MyShipEntity
        ) {
            val intent = Intent(context, AddRefuelRecordActivity::class.java)
            intent.putExtra("start_model", shipEntity)
            context.startActivity(intent)
        }
    }

    // The picker dialogs open on these values, which start at the moment the activity is created.
    // Only onTimePick changes them, so reopening the picker shows the last confirmed time.
    var refuelYear = TimeUtil.currentYear()
    var refuelMonth = TimeUtil.currentMonth()
    var refuelDay = TimeUtil.currentDay()
    var refuelHour = TimeUtil.currentHour()
    var refuelMin = TimeUtil.currentMinute()
    var refuelSecond = TimeUtil.currentSecond()

    // The creator's crewName is set as it is, which may be null, while the company goes through
    // noNull. The ship's name is shown as text, but its shipId is kept separately through setData
    // and sent with the request.
    override fun init(saveInstanceState: Bundle?) {
        setTitle("添加加油记录")
        val userInfo = UserManager.userInfo
        il_creator.setText(userInfo?.crewName)
        il_create_company.setText(noNull(userInfo?.affiliatedCompany))

        // A plain cast, so opening this screen without the "start_model" extra fails here.
        val shipEntity = intent.getSerializableExtra("start_model") as MyShipEntity
        il_ship_name.setText(shipEntity.shipName)
        il_ship_name.setData(shipEntity.shipId)
        il_ship_code.setText(shipEntity.cbsbh)

        initListener()
    }

    fun initListener() {
        il_ship_name.setClickListener {
            // The picked ship comes back in onActivityResult under ConstantCode.INPUT_SHIP.
            InputShipActivity.startForResult(activity)
        }
        // Pick the date first, then the time, and only store both once the time is chosen
        il_refuel_time.setClickListener {
            DialogUtil.showDatePickerDialog(
                activity,
                refuelYear,
                refuelMonth,
                refuelDay,
                object : IDialogInterface.OnDatePickListener {
                    override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                        DialogUtil.showTimePickerDialog(
                            activity, refuelHour,
                            refuelMin, object : IDialogInterface.OnTimePickListener {
                                override fun onTimePick(hour: Int, minute: Int) {
                                    refuelYear = year
                                    refuelMonth = month
                                    refuelDay = day
                                    refuelHour = hour
                                    refuelMin = minute
                                    // Seconds are always written as 0, so the field holds minute
                                    // precision whatever refuelSecond holds.
                                    il_refuel_time.setText(
                                        TimeUtil.ymdhms2Datetime(year, month, day, hour, minute, 0)
                                    )
                                }


                            }
                        )

                    }
                }
            )
        }


        // Mirrors the price listener so the total follows whichever field was edited last. For
        // example, volume 2.5 and price 7.2 give 18.0 before formatting. If either field is empty or
        // not yet a number, such as ".", the total keeps its last value.
        EditUtil.setOnTextChangeListener(il_oil_volume.getEtInput(),
            object : EditUtil.OnTextChangeListener {
                override fun onTextChanged(data: String, start: Int, before: Int, count: Int) {
                    val oilVolume = data
                    if (oilVolume.toDoubleOrNull() != null && il_oil_price.value.toDoubleOrNull() != null) {
                        val limitStr = StringUtil.getLimitStr(
                            oilVolume.toDouble() * il_oil_price.value.toDouble()
                        )
                        il_total_money.value = limitStr
                    }
                }
            }
        )

        EditUtil.setOnTextChangeListener(il_oil_price.getEtInput(),
            object : EditUtil.OnTextChangeListener {
                // The edited field's new text comes from data, while the other field is read
                // through value. For example, typing price 7.2 while volume is still empty leaves
                // the total untouched until a volume is entered.
                override fun onTextChanged(data: String, start: Int, before: Int, count: Int) {
                    val oilPrice = data
                    if (oilPrice.toDoubleOrNull() != null && il_oil_volume.value.toDoubleOrNull() != null) {
                        val limitStr = StringUtil.getLimitStr(
                            oilPrice.toDouble() * il_oil_volume.value.toDouble()
                        )
                        il_total_money.value = limitStr
                    }
                }
            }
        )




        // The checks run in a fixed order: ship, time, address, volume, price, oil type, total.
        // Only the first empty field is reported, with its hint shown as a toast. The remark is
        // never checked, so it may be empty.
        btn.setOnClickListener {
            if (il_ship_name.isEmpty()) {
                ToastUtil.show(il_ship_name.hint)
                return@setOnClickListener
            }
            if (il_refuel_time.isEmpty()) {
                ToastUtil.show(il_refuel_time.hint)
                return@setOnClickListener
            }
            if (il_refuel_address.isEmpty()) {
                ToastUtil.show(il_refuel_address.hint)
                return@setOnClickListener
            }
            if (il_oil_volume.isEmpty()) {
                ToastUtil.show(il_oil_volume.hint)
                return@setOnClickListener
            }
            if (il_oil_price.isEmpty()) {
                ToastUtil.show(il_oil_price.hint)
                return@setOnClickListener
            }
            if (il_oil_type.isEmpty()) {
                ToastUtil.show(il_oil_type.hint)
                return@setOnClickListener
            }
            if (il_total_money.isEmpty()) {
                ToastUtil.show(il_total_money.hint)
                return@setOnClickListener
            }
            // The arguments are positional and must match addRefuel's parameter order. The fifth
            // one is the submit moment from TimeUtil.currentDatetime, not the chosen refuel time,
            // which is sent separately from il_refuel_time. The call is bound to this activity's
            // lifecycle, runs on the io scheduler and delivers its result on the main thread,
            // where the toast and finish touch the UI.
            NetUtil.api
                .addRefuel(
                    il_ship_name.value,
                    il_ship_name.getData(),
                    il_ship_code.value,
                    il_oil_volume.value,
                    TimeUtil.currentDatetime(),
                    il_creator.value,
                    il_remark.value,
                    il_oil_type.value,
                    il_refuel_address.value,
                    il_refuel_time.value,
                    il_total_money.value,
                    il_oil_price.value
                )
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                    // Only success is handled here, and every other outcome is left to
                    // DefaultObserver. The server's msg is shown if present, otherwise the fixed
                    // fallback text, and then the screen closes back to its caller.
                    override fun onSuccess(response: BaseResponse<String>) {
                        ToastUtil.show(response.msg ?: "添加成功")
                        finish()
                    }
                })
        }

    }

    // A null data returns early, before resultCode is looked at. Only RESULT_OK together with
    // ConstantCode.INPUT_SHIP replaces the ship. The name, id and code are set together, as in
    // init, so the three fields always describe the same ship.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK && requestCode == ConstantCode.INPUT_SHIP) {
            val shipEntity = data.getSerializableExtra("result_model") as MyShipEntity
            il_ship_name.setText(shipEntity.shipName)
            il_ship_name.setData(shipEntity.shipId)
            il_ship_code.setText(shipEntity.cbsbh)
        }
    }

}
