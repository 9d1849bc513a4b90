/*
 * Lists maintenance records for one ship within a date range, reading the range and the ship from
 * the hosting StandingBookMaintainActivity on every request. getData pads the dates to whole-day
 * times, fetches page `page` with 20 rows, and passes the result to onDataGain on the main thread.
 * refresh starts again at page 1, so changed range or ship values on the activity are picked up.
 */
package com.quaroren.seaman.ui.fragment

import android.view.View
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.StandingBookMaintainActivity
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.MaintainRecordEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * <pre>
 *     desc   : 维修保养记录列表
 * </pre>
 */
class MaintainRecordFragment : BaseListFragment<MaintainRecordEntity>() {

    override fun getData() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = activity as StandingBookMaintainActivity
        // The activity's dates are padded to times: start day S becomes S 00:00:00 and end day E
        // becomes E 23:59:59, so both end days are included in full.
        val startTime = activity.startTime + " 00:00:00"
        val endTime = activity.endTime + " 23:59:59"
        NetUtil.api.maintainRecordList(page, 20, startTime, endTime, activity.mShipEntity.shipId)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<MaintainRecordEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<MaintainRecordEntity>>) {
                        onDataGain(response.data)
                    }

                    // Errors are handled in onError here, not onFail. super runs the default error
                    // handling before a failed load-more steps back and the refresh indicator stops.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loadFailed()
                    }
                })
    }

    override fun hasDivider() = false

    /**
     * item!! throws on a null item; the six fields are shown as given, with no null handling.
     */
    override fun initItem(view: View, item: MaintainRecordEntity?, position: Int) {
        view.findViewById<TextView>(R.id.tv_ship_name).text = item!!.shipname
        view.findViewById<TextView>(R.id.tv_event_time).text = item.createtime
        view.findViewById<TextView>(R.id.tv_maintain_time).text = item.sendtime
        view.findViewById<TextView>(R.id.tv_address).text = item.repairshop
        view.findViewById<TextView>(R.id.tv_money).text = item.repaircost
        view.findViewById<TextView>(R.id.tv_send_people).text = item.sendperson
    }

    override fun getItemLayoutId() = R.layout.item_maintain_record

    /**
     * Resetting page to 1 first makes the request ask for the first page again, using the
     * activity's current dates and ship, instead of the page reached by scrolling.
     */
    fun refresh() {
        page = 1
        getData()
    }
}
