/*
 * Queries how far a ship travelled between a start and an end date-time and shows the formatted
 * distance. The ship id and name come from the extras set by start. A first query runs with the
 * default range as soon as init has filled the fields. Picking a start date resets the end to one
 * day later and limits the end picker to that window; picking an end date only changes the end.
 * The button reruns the query with the current values.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.entity.MileageEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.StringUtil
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_ship_mileage.*

/**
 * 里程数查询
 */
class ShipMileageActivity : BaseActivity() {
    // The two entities are built differently; their dateTime strings are both shown in the inputs
    // and sent as the query range.
    private var mStartDate = DateTimeEntity(1)
    private var mEndDate = DateTimeEntity()
    private var mShipId: String? = null

    override fun init(saveInstanceState: Bundle?) {
        title = "船舶里程数"
        il_start_time.setValue(mStartDate.dateTime)
        il_end_time.setValue(mEndDate.dateTime)
        // The name extra is optional; when it is absent the name field keeps its layout value.
        mShipId = intent.getStringExtra("ship_id")
        val name = intent.getStringExtra("name")
        if (name != null) {
            il_ship_name.setValue(name)
        }

        // The query runs before the listeners are attached, so the default range shows a result
        // with no user action.
        query()
        initListener()
    }

    private fun initListener() {
        il_start_time.setClickListener {
            mStartDate.pickDateTime(activity, object : DateTimeEntity.OnDatePickedListener {
                override fun onDatePicked(date: String) {
                    il_start_time.setValue(date)
                    //截止日期使用开始时间的毫秒数+1天来创建，保证一天的差距
                    mEndDate.setMillis(TimeUtil.millisForDatetime(mStartDate.dateTime) + 86400000)
                    // The end picker is capped at start plus 86400000 ms and floored at the picked
                    // start, so a later end pick stays within that one-day window.
                    mEndDate.setMaxDateTime(mEndDate.dateTime)
                    mEndDate.setMinDateTime(date)
                    il_end_time.setValue(mEndDate.dateTime)
                }
            })
        }
        il_end_time.setClickListener {
            mEndDate.pickDateTime(activity, object : DateTimeEntity.OnDatePickedListener {
                // Only the shown text changes here; query itself reads mEndDate.dateTime.
                override fun onDatePicked(date: String) {
                    il_end_time.setValue(date)
                }
            })
        }

        btn.setOnClickListener { query() }
    }

    // There is no onFail override, so failures get only the default observer handling. A response
    // without data leaves the previous mileage text in place.
    fun query() {
        // subscribeOn takes effect wherever it sits in the chain, so the call still runs on the io
        // scheduler and the result arrives on the main thread. The lifecycle binding ties the
        // request to this activity.
        NetUtil.api
                .mileageQuery(mShipId, mStartDate.dateTime, mEndDate.dateTime)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : DefaultObserver<BaseResponse<MileageEntity>>(activity) {
                    override fun onSuccess(response: BaseResponse<MileageEntity>) {
                        response.data?.let {
                            tv_mileage.text = StringUtil.getMileage(it.distance)
                        }
                    }
                })
    }

    override fun layoutRes() = R.layout.activity_ship_mileage

    companion object {
        fun start(context: Context, shipId: String, shipName: String) {
            val intent = Intent(context, ShipMileageActivity::class.java)
            intent.putExtra("ship_id", shipId)
            intent.putExtra("name", shipName)
            context.startActivity(intent)
        }
    }
}
