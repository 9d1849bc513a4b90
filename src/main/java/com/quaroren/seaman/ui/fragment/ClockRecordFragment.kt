/*
 * Shows clock-in records as a paged list. The base list fragment calls getData to fetch one page
 * through NetUtil.api, and initItem binds each returned entity into a row. The request is filtered
 * by searchData and is bound to this fragment's lifecycle.
 */
package com.quaroren.seaman.ui.fragment

import android.view.View
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.ClockRecordListEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClockRecordFragment : BaseListFragment<ClockRecordListEntity>() {

    /**
     * Filter text sent with every page request. A new value takes effect on the next getData call.
     */
    var searchData: String = ""

    override fun getData() {
        val api = NetUtil.api
        // Asks for page number page with a fixed page size of 20. The network call runs on the IO
        // scheduler and the callbacks arrive on the main thread.
        api.clockRecordList(page, 20, searchData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtil.bindToLifecycle<BaseResponse<BaseListResponse<ClockRecordListEntity>>>(this))
            .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<ClockRecordListEntity>>>(activity) {
                override fun onSuccess(response: BaseResponse<BaseListResponse<ClockRecordListEntity>>) {
                    onDataGain(response.data)
                }

                // Both failure paths run the default observer handling first, then report through
                // loadFailed.
                override fun onFail(response: BaseResponse<BaseListResponse<ClockRecordListEntity>>) {
                    super.onFail(response)
                    loadFailed()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    loadFailed()
                }
            })
    }

    override fun initItem(view: View, item: ClockRecordListEntity?, position: Int) {
        view.findViewById<TextView>(R.id.tv_time).text =
            "打卡时间：" + item!!.punchclocktime
        view.findViewById<TextView>(R.id.tv_ship_name).text =
            noNull(item.cnname)
        // A punchclockresult of 1 shows the passed label; any other value, such as 0 or 2, shows
        // the not-passed label.
        view.findViewById<TextView>(R.id.tv_clock_state).text =
            if (item.punchclockresult == 1) "通过" else "未通过"
    }

    override fun getItemLayoutId() = R.layout.item_clock_record_list

    companion object {
        fun getInstance(): ClockRecordFragment = ClockRecordFragment()
    }
}
