/*
 * Lists clock-in verification entries, each row showing a ship name and a time and carrying a
 * button that opens ClockActivity for that row's ship. getData fetches the whole list in one
 * request filtered only by searchData, with no page number. On success it hands the full result to
 * adapter.refreshRes. initItem binds each row and attaches a click listener that captures that
 * row's item.
 */
package com.quaroren.seaman.ui.fragment

import android.view.View
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.ClockActivity
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.ClockInVerificationListEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClockVerificationListFragment : BaseListFragment<ClockInVerificationListEntity>() {

    /**
     * Filter sent as the only argument of the list request. It is read each time getData runs, so
     * changing it affects only later fetches.
     */
    var searchData: String = ""

    override fun getData() {
        val api = NetUtil.api
        api.clockInVerificationList(searchData)
            .compose(RxLifecycleUtil.bindToLifecycle<BaseResponse<ArrayList<ClockInVerificationListEntity>>>(this))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                DefaultObserver<BaseResponse<ArrayList<ClockInVerificationListEntity>>>(
                    activity
                ) {
                override fun onSuccess(response: BaseResponse<ArrayList<ClockInVerificationListEntity>>) {
                    // The entire response list goes to the adapter in one call. stopRefresh is
                    // then called, which the failure path also does.
                    adapter.refreshRes(response.data)
                    stopRefresh()
                }

                override fun onFail(response: BaseResponse<ArrayList<ClockInVerificationListEntity>>) {
                    super.onFail(response)
                    stopRefresh()
                }
            })
    }

    override fun initItem(
        view: View,
        item: ClockInVerificationListEntity?,
        position: Int
    ) {
        view.findViewById<TextView>(R.id.tv_ship_name).text =
            noNull(item!!.shipName)
        view.findViewById<TextView>(R.id.tv_time).text =
            noNull(item.punchclockTime)
        view.findViewById<QMUIRoundButton>(R.id.btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // context!! requires the fragment to be attached when the button is tapped.
                    // The shipId comes from the item captured at bind time.
                    ClockActivity.start(
                        context!!,
                        item.shipId
                    )
                }
            })
    }

    override fun getItemLayoutId() = R.layout.item_clockin_verification_list

    companion object {
        fun getInstance(): ClockVerificationListFragment {
            return ClockVerificationListFragment()
        }
    }
}
