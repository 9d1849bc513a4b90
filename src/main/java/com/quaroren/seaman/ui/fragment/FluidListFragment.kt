/*
 * Shows a paged list of fluid declarations filtered by the current search text, one row per
 * FluidItemEntity with a status icon, ship name and loading time. getData asks the api for page
 * `page` with 20 rows and searchData, runs the call on the io scheduler, and hands the result to
 * onDataGain on the main thread. Both failure paths end in loadFailed. Tapping a row opens
 * FluidDetailsActivity for that item's id.
 */
package com.quaroren.seaman.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.activity.FluidDetailsActivity
import com.quaroren.seaman.ui.fragment.base.BaseListFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.FluidItemEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * <pre>
 *     desc   : 危化品申报列表
 * </pre>
 */
class FluidListFragment : BaseListFragment<FluidItemEntity>() {

    /**
     * Search text sent with every request; it starts empty and is only changed through
     * onEditChange.
     */
    var searchData = ""

    override fun getData() {
        NetUtil.api.fluidList(searchData, page, 20)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<FluidItemEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<FluidItemEntity>>) {
                        onDataGain(response.data)
                    }

                    // On failure the refresh indicator is stopped and a load-more page steps back;
                    // onDataGain is not called, so the rows already shown stay as they are.
                    override fun onFail(response: BaseResponse<BaseListResponse<FluidItemEntity>>) {
                        loadFailed()
                    }

                    // Network and parse errors arrive here; super runs the observer's default
                    // error handling before loadFailed runs, as onFail does.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loadFailed()
                    }
                })
    }

    /**
     * Stores the text only and starts no request, so the new filter takes effect on the next
     * getData call.
     */
    fun onEditChange(value: String) {
        this.searchData = value
    }

    override fun initItem(view: View, item: FluidItemEntity?, position: Int) {
        // item!! throws if the adapter passes a null item. Audit states 0, 1 and 2 each pick an
        // icon; any other value is only logged, and iv_state keeps the image it already had.
        when (item!!.isaudit) {
            0 -> view.findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_sb_list_dsh)
            1 -> view.findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_sb_list_tg)
            2 -> view.findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_sb_list_wtg)
            else -> Logger.e(getString(R.string.unknown_response))
        }
        view.findViewById<TextView>(R.id.tv_name).text = item.shipname
        view.findViewById<TextView>(R.id.tv_time).text = item.loadingtime
        view.setOnClickListener {
            // id!! throws on click when the item has no id.
            FluidDetailsActivity.start(context!!, item.id!!)
        }
    }

    override fun getItemLayoutId() = R.layout.item_dangrous_declare_list
}
