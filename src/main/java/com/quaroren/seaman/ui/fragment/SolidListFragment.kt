/*
 * Loads pages of solid dangerous-goods declarations and shows each one as a row with the ship
 * name, loading time and an audit-state icon. getData requests the current page with the search
 * text, 20 per page. The call is bound to the fragment lifecycle, runs on the io scheduler and
 * delivers on the main thread. Results go to onDataGain and failures go to loadFailed.
 * onEditChange only stores the search text, so a caller must start getData afterwards for the new
 * filter to apply.
 */
package com.quaroren.seaman.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.SolidDetailsActivity
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.SolidItemEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.orhanobut.logger.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * <pre>
 *     desc   : 危险品固体申报列表 Fragment
 * </pre>
 */

class SolidListFragment : BaseListFragment<SolidItemEntity>() {
    var searchData: String = ""

    override fun getItemLayoutId(): Int = R.layout.item_dangrous_declare_list

    override fun getData() {
        NetUtil.api.solidList(searchData,page,20)
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<SolidItemEntity>>>(activity) {
                override fun onSuccess(response: BaseResponse<BaseListResponse<SolidItemEntity>>) {
                    onDataGain(response.data)
                }

                override fun onFail(response: BaseResponse<BaseListResponse<SolidItemEntity>>) {
                    loadFailed()
                }

                // Runs the base observer's error handling first, then calls loadFailed so the list
                // fragment learns of the failure.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    loadFailed()
                }
            })
    }

    fun onEditChange(value: String){
        searchData = value
    }

    override fun initItem(view: View, item: SolidItemEntity?, position: Int) {
        view.findViewById<TextView>(R.id.tv_name).text = item?.shipname
        view.findViewById<TextView>(R.id.tv_time).text = item?.loadingtime
        // The non-null assertion throws if a null item is passed in. Any isaudit value other than
        // 0, 1 or 2 sets no icon and only logs the unknown_response string.
        when (item!!.isaudit) {
            0 -> {//待审核
                view.findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_sb_list_dsh)
            }
            1 -> {//通过
                view.findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_sb_list_tg)
            }
            2 -> {//未通过
                view.findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_sb_list_wtg)
            }
            else -> Logger.e(getString(R.string.unknown_response))
        }
        // The closure captures this row's item, so a tap opens SolidDetailsActivity with that
        // item's id. context!! throws if the fragment is not attached.
        view.setOnClickListener {
            SolidDetailsActivity.start(context!!, item.id)
        }
    }
}
