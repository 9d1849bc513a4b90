/*
 * Collects a ship maintenance record and submits it through addMaintain. The starting Intent
 * supplies the ship, which prefills the name, its id and its code, and UserManager supplies the
 * creator. The ship can be changed through InputShipActivity, and onActivityResult writes that
 * result into the same three fields. Tapping the time field chains a date picker into a time
 * picker, and the five m* fields remember the last confirmed choice. The submit button checks the
 * required inputs in a fixed order before sending, and a successful response closes the screen.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.quaroren.seaman.util.UserManager
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_maintain_record.*

class AddMaintainRecordActivity : BaseActivity() {

    // These start at the current time and seed both pickers. They are assigned only inside
    // onTimePick, so stopping after the date step keeps the previous date.
    var mYear = TimeUtil.currentYear()
    var mMonth = TimeUtil.currentMonth()
    var mDay = TimeUtil.currentDay()
    var mHour = TimeUtil.currentHour()
    var mMinute = TimeUtil.currentMinute()

    companion object {
        // The ship travels as a Serializable extra under start_model, and init reads it back with
        // a hard cast to MyShipEntity.
        fun start(context: Context, shipEntity: MyShipEntity) {
            val intent = Intent(context, AddMaintainRecordActivity::class.java)
            intent.putExtra("start_model", shipEntity)
            context.startActivity(intent)
        }
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("添加维修记录")

        val userEntity = UserManager.userInfo
        il_creator.setText(userEntity?.crewName)

        val entity = intent.getSerializableExtra("start_model") as MyShipEntity
        il_ship_name.setText(entity.shipName)
        // The shipId is attached to the field as its data, separate from the visible name, and is
        // sent as the second argument of addMaintain.
        il_ship_name.setData(entity.shipId)
        il_ship_code.setText(entity.cbsbh)

        initListener()

    }

    fun initListener() {
        il_ship_name.setClickListener { InputShipActivity.startForResult(activity) }
        // The year, month and day from the date callback are captured and stored together with the
        // hour and minute, so all five m* fields change at once. Seconds are always written as 0.
        il_maintain_time.setClickListener { DialogUtil.showDatePickerDialog(activity, mYear, mMonth, mDay, object : IDialogInterface.OnDatePickListener {
            override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                DialogUtil.showTimePickerDialog(activity,mHour,mMinute,object : IDialogInterface.OnTimePickListener{

                    override fun onTimePick(hour:Int,minute:Int) {
                        mYear = year
                        mMonth = month
                        mDay = day

                        mHour = hour
                        mMinute = minute

                        il_maintain_time.setText(TimeUtil.ymdhms2Datetime(year, month, day,hour,minute, 0))
                    }

                })


            }
        }) }
        // Fields are checked top to bottom, and only the first empty one is reported by toasting
        // its hint. Remark, creator and ship code are not checked, so the remark may be sent
        // empty.
        btn.setOnClickListener {
            if (il_ship_name.isEmpty()) {
                ToastUtil.show(il_ship_name.hint)
                return@setOnClickListener
            } else if (il_maintain_time.isEmpty()) {
                ToastUtil.show(il_maintain_time.hint)
                return@setOnClickListener
            } else if (il_send_people.isEmpty()) {
                ToastUtil.show(il_send_people.hint)
                return@setOnClickListener
            } else if (il_maintain_company.isEmpty()) {
                ToastUtil.show(il_maintain_company.hint)
                return@setOnClickListener
            } else if (il_maintain_people.isEmpty()) {
                ToastUtil.show(il_maintain_people.hint)
                return@setOnClickListener
            } else if (il_phone.isEmpty()) {
                ToastUtil.show(il_phone.hint)
                return@setOnClickListener
            } else if (il_maintain_money.isEmpty()) {
                ToastUtil.show(il_maintain_money.hint)
                return@setOnClickListener
            }
            // The fourth argument is the moment of submitting, taken from
            // TimeUtil.currentDatetime. It is distinct from the chosen maintenance time, which is
            // passed last.
            NetUtil.api.addMaintain(il_ship_name.value, il_ship_name.data, il_ship_code.value
                    , TimeUtil.currentDatetime(), il_creator.value, il_remark.value,
                    il_maintain_money.value, il_maintain_people.value, il_phone.value, il_maintain_company.value,
                    il_send_people.value, il_maintain_time.value)
                    .compose(RxLifecycleUtil.bindToLifecycle(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            ToastUtil.show(response.msg ?: "添加成功")
                            finish()

                        }

                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no Intent returns before the codes are read, so the current ship stays as
        // it is.
        if (data == null) return
        // Only an OK result for the INPUT_SHIP request replaces the ship. The result_model extra
        // must hold a MyShipEntity, or the cast throws.
        if (resultCode == Activity.RESULT_OK && requestCode == ConstantCode.INPUT_SHIP) {//船舶
            val entity = data.getSerializableExtra("result_model") as MyShipEntity
            il_ship_name.setText(entity.shipName)
            il_ship_name.setData(entity.shipId)
            il_ship_code.setText(entity.cbsbh)

        }
    }

    override fun layoutRes() = R.layout.activity_add_maintain_record
}
