/*
 * Loads the refuel records for one ship and date range, 20 per page, and binds each record to a
 * row. The ship, start date and end date are read from the hosting StandingBookMaintainActivity on
 * every request. getData runs the request on an I/O thread and delivers the result on the main
 * thread. A success passes the page to onDataGain, while a failure calls loadFailed. refresh goes
 * back to page 1 and reloads, so that a changed date range is read again from the first page.
 */
package com.quaroren.seaman.ui.fragment

import android.view.View
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.StandingBookMaintainActivity
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.RefuelRecordEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RefuelRecordFragment : BaseListFragment<RefuelRecordEntity>() {
    override fun getData() {
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        val activity = this.activity as StandingBookMaintainActivity
        // The suffixes widen the bare dates to whole days, so equal start and end dates still
        // cover that full day from 00:00:00 to 23:59:59.
        val startTime = activity.startTime + " 00:00:00"
        val endTime = activity.endTime + " 23:59:59"
        // Requests the current page with a fixed size of 20, filtered by the activity's ship id.
        NetUtil.api.refuelRecordList(page, 20, startTime, endTime,
                shipId = activity.mShipEntity.shipId)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<RefuelRecordEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<RefuelRecordEntity>>) {
                        onDataGain(response.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Stops the refresh indicator on failure, and a failed load-more steps
                        // back so the next one asks for that page again. On success, onDataGain
                        // receives the page instead.
                        loadFailed()
                    }
                })
    }

    override fun initItem(view: View, item: RefuelRecordEntity?, position: Int) {
        // The !! throws if a null item reaches binding; the later lines rely on this smart cast.
        view.findViewById<TextView>(R.id.tv_ship_name).text = item!!.shipname
        view.findViewById<TextView>(R.id.tv_event_time).text = item.createtime
        view.findViewById<TextView>(R.id.tv_refuel_time).text = item.refuelingtime
        view.findViewById<TextView>(R.id.tv_address).text = item.refuelingplace
        view.findViewById<TextView>(R.id.tv_money).text = item.totalamount
        view.findViewById<TextView>(R.id.tv_creator).text = item.createuser
    }

    override fun hasDivider(): Boolean {
        return false
    }

    override fun getItemLayoutId(): Int {
        return R.layout.item_refuel_record
    }

    /**
     * Resetting page to 1 first makes getData request the first page instead of the next one.
     */
    fun refresh(){
        this.page = 1
        this.getData()
    }
}
