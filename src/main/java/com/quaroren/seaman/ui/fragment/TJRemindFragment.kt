/*
 * Shows the full list of ships due for a physical examination. For ships that are both applicable
 * and approved, the user can open an application. getData calls tjRemindList once with the search
 * text and no page number. It passes the whole returned list to the adapter's refreshRes and then
 * calls stopRefresh. A failed response also stops the refresh after the base handling runs.
 */
package com.quaroren.seaman.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.ApplyVerifyActivity
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.TJRemindEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * <pre>
 *     desc   : 体检提醒列表 Fragment
 * </pre>
 */

class TJRemindFragment : BaseListFragment<TJRemindEntity>() {
    var searchData: String = ""

    companion object {
        fun getInstance() = TJRemindFragment()
    }

    /**
     * Unlike the paged list fragments, this one never sends page, and its results skip onDataGain.
     */
    override fun getData() {
        NetUtil.api.tjRemindList(searchData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribe(object : DefaultObserver<BaseResponse<ArrayList<TJRemindEntity>>>(activity) {
                override fun onSuccess(response: BaseResponse<ArrayList<TJRemindEntity>>) {
                    adapter.refreshRes(response.data)
                    stopRefresh()
                }

                override fun onFail(response: BaseResponse<ArrayList<TJRemindEntity>>) {
                    super.onFail(response)
                    stopRefresh()
                }

            })
    }

    override fun getItemLayoutId(): Int = R.layout.item_tj_remind

    @SuppressLint("SetTextI18n")
    override fun initItem(view: View, item: TJRemindEntity?, position: Int) {
        // The title joins the ship name and cbsbh; for example, name A with cbsbh 12 gives A(12).
        // The SuppressLint above covers this built-up text.
        view.findViewById<TextView>(R.id.tv_ship_name).text = "${item!!.shipName}(${item.cbsbh})"
        view.findViewById<TextView>(R.id.tv_time).text = item.currentTestTime.noNull()
        view.findViewById<TextView>(R.id.tv_day_count).text = item.expirDays.noNull()
        view.findViewById<TextView>(R.id.tv_check).text = if (item.isIsCheck) "已核准" else "未核准"

        // The apply button is active and opens ApplyVerifyActivity for the ship id only when
        // isIsApply and isIsCheck are both true. Otherwise it is disabled and shown with the gray
        // background and text color.
        if (item.isIsApply && item.isIsCheck) {
            view.findViewById<TextView>(R.id.tv_apply).isEnabled = true
            view.findViewById<TextView>(R.id.tv_apply).setBackgroundResource(R.drawable.bg_blue_radius_4_bian)
            view.findViewById<TextView>(R.id.tv_apply).setTextColor(resources.getColor(R.color.main_color))
            view.findViewById<TextView>(R.id.tv_apply).setOnClickListener {
                ApplyVerifyActivity.start(context!!, item.shipId)
            }
        } else {
            view.findViewById<TextView>(R.id.tv_apply).isEnabled = false
            view.findViewById<TextView>(R.id.tv_apply).setBackgroundResource(R.drawable.bg_gray_radius_4_bian)
            view.findViewById<TextView>(R.id.tv_apply).setTextColor(resources.getColor(R.color.gray))
        }
    }


}
