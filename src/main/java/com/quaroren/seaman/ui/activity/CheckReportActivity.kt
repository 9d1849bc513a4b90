/*
 * Collects a cargo report (ship, goods, start and end ports, time, remark) through InputLayout
 * fields and submits it to the server. Ship and port fields are filled by picker activities whose
 * results return in onActivityResult, keyed by request code; each pick's name becomes the field's
 * value and its id the field's data. Submitting checks the required fields in order, sends one
 * checkReport request, then on success posts a refresh event and closes the screen.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.RefreshEvent
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.entity.PortEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.ToastUtil
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_check_report.*

import org.greenrobot.eventbus.EventBus

class CheckReportActivity : BaseActivity() {
    companion object {
        /**
         * Request codes for the port picker; onActivityResult tells start from end port by these
         * values, so they must stay distinct from each other and from ConstantCode.INPUT_SHIP.
         */
        const val TYPE_START_PORT = 1
        const val TYPE_END_PORT = 2

        fun start(context: Context) {
            val starter = Intent(context, CheckReportActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * One picker entity is kept for the screen's life and reused on each tap of the time field.
     */
    private val mDateTime = DateTimeEntity()
    /**
     * Ship code from the chosen ship; stays empty until a ship result arrives, and is sent next to
     * the ship name and id.
     */
    private var mShipCbsbh = ""

    override fun layoutRes(): Int {
        return R.layout.activity_check_report
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("货物上报")

        initListener()
    }

    private fun initListener() {
        this.il_ship_name.setClickListener {
            InputShipActivity.startForResult(this)
        }
        this.il_start_port.setClickListener { InputPortActivity.startForResult(this, TYPE_START_PORT) }
        this.il_end_port.setClickListener { InputPortActivity.startForResult(this, TYPE_END_PORT) }
        this.il_time.setClickListener {
            // The picked date string goes straight into il_time as its value, which is what gets
            // submitted.
            mDateTime.pickDateTime(activity, object : DateTimeEntity.OnDatePickedListener {
                override fun onDatePicked(date: String) {
                    this@CheckReportActivity.il_time.setValue(date)
                }
            })
        }
        this.btn.setOnClickListener {
            // Fields are checked in screen order; the first whose verifyValue returns true stops
            // submission, so later fields are not checked.
            if (this.il_ship_name.verifyValue()) {
                return@setOnClickListener
            }
            if (this.il_goods_name.verifyValue()) {
                return@setOnClickListener
            }
            if (this.il_start_port.verifyValue()) {
                return@setOnClickListener
            }
            if (this.il_end_port.verifyValue()) {
                return@setOnClickListener
            }
            if (this.il_time.verifyValue()) {
                return@setOnClickListener
            }
            // The ship field's data is the ship id set from the picker result, and the end port is
            // passed before the start port. The request runs on the io scheduler, delivers on the
            // main thread and is bound to this activity's lifecycle.
            NetUtil.api
                    .checkReport(this.il_ship_name.getValue(), this.il_ship_name.getData(), mShipCbsbh,
                            this.il_goods_name.getValue(), this.il_time.getValue(), this.il_end_port.getValue(),
                            this.il_start_port.getValue(), this.il_remark.getValue())
                    .compose(RxLifecycleUtil.bindToLifecycle(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : DefaultObserver<BaseResponse<String>>(activity) {
                        override fun onSuccess(response: BaseResponse<String>) {
                            // Shows the server message, or a fixed success text when it is null,
                            // then notifies refresh subscribers before closing.
                            ToastUtil.show(response.msg ?: "提交成功")
                            EventBus.getDefault().post(RefreshEvent(RefreshEvent.RefreshCode.CHECK_REPORT))
                            finish()
                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the fields as they were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            TYPE_START_PORT -> {
                // Each branch expects the returned intent to hold, under "result_model", a
                // serializable of the type that picker sends.
                val model = data!!.getSerializableExtra("result_model") as PortEntity
                this.il_start_port.setValue(model.name.noNull())
                this.il_start_port.setData(model.id.noNull())
            }
            TYPE_END_PORT -> {
                val model = data!!.getSerializableExtra("result_model") as PortEntity
                this.il_end_port.setValue(model.name.noNull())
                this.il_end_port.setData(model.id.noNull())
            }
            // ship chosen in InputShipActivity
            ConstantCode.INPUT_SHIP -> {
                val model = data!!.getSerializableExtra("result_model") as MyShipEntity
                this.il_ship_name.setValue(model.shipName.noNull())
                this.il_ship_name.setData(model.shipId.noNull())
                mShipCbsbh = model.cbsbh.noNull()
            }
            else -> Logger.e(getString(R.string.unknown_response))
        }
    }
}
