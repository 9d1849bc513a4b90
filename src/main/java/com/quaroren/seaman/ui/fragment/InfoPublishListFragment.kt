/*
 * Shows a paged list of published info items that can be filtered by type and by a start and end
 * date. Every trigger (first load, the search button, pull-to-refresh, load-more and an
 * INFO_PUBLISH refresh event) ends in search(), which reads mPage, mInfoType and the two date
 * labels. search() then replaces or appends adapter rows, depending on whether mPage is 1. Picking
 * a date or type only stores the choice; the list is requested again only when search runs. The
 * type list is fetched on the first tap of the state label and kept after that.
 */
package com.quaroren.seaman.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.RefreshEvent
import com.quaroren.seaman.ui.activity.InfoPublishActivity
import com.quaroren.seaman.ui.activity.InfoPublishDetailsActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.entity.DictEntity
import com.jalravex.fast.frame.fastlib.entity.InfoPublishItemEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_info_publish.*
import kotlinx.android.synthetic.main.item_info_publish_list.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InfoPublishListFragment : BaseFragment() {

    var mInfoTypes: ArrayList<DictEntity>? = null
    var mInfoType: String? = null
    val mStartDate = DateTimeEntity(30)

    val mEndDate = DateTimeEntity()

    var mPage = 1
    /**
     * Built lazily on first use in initData, since it needs a non-null context. Each row is bound
     * from one item.
     */
    val mAdapter: BaseAdapter<InfoPublishItemEntity> by lazy {
        BaseAdapter<InfoPublishItemEntity>(context!!, R.layout.item_info_publish_list, ArrayList()) { view, item, _ ->
            view.tv_title.text = noNull(item!!.messageTypeName)
            val date = item.releaseDate
            // Only values longer than 11 characters are cut. For example, a 19-character
            // "yyyy-MM-dd HH:mm:ss" value shows as its first 10 characters, "yyyy-MM-dd". Shorter
            // values are shown whole.
            view.tv_date.text = if (date != null && date.length > 11) {
                date.substring(0, 10)
            } else noNull(item.releaseDate)
            view.tv_name.text = noNull(item.releaseUser)
            var path = item.pictureAddr
            if (!path.isNullOrEmpty()) {
                // only the first of the comma-separated pictures is shown
                val paths = path.split(",")
                if (paths.isNotEmpty()) path = paths[0]
                ImageLoader.with(context!!)
                        .load(path)
                        .into(view.iv)
            }
            // Opens the detail screen for this row's guid.
            view.setOnClickListener {
                InfoPublishDetailsActivity.start(context!!, item.guid)
            }
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_info_publish
    }

    override fun initData(saveInstanceState: Bundle?) {
        initListener()
        rv.layoutManager = LinearLayoutManager(context)
        rv.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rv.adapter = mAdapter
        // search sends these label texts, not the date entities, so the labels must be filled
        // before the first search.
        tv_start_time.text = mStartDate.getDate()
        tv_end_time.text = mEndDate.getDate()
        search()
    }

    fun initListener() {
        ll_start_time.setOnClickListener {
            DialogUtil.showDatePickerDialog(activity, mStartDate.year, mStartDate.month, mStartDate.day,
                    object : IDialogInterface.OnDatePickListener {
                        // The picked parts are stored so that the dialog reopens on the chosen
                        // date. The label receives the date string that search later sends.
                        override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                            mStartDate.year = year
                            mStartDate.month = month
                            mStartDate.day = day
                            tv_start_time.text = date
                        }
                    })
        }
        ll_end_time.setOnClickListener {
            DialogUtil.showDatePickerDialog(activity, mEndDate.year, mEndDate.month, mEndDate.day,
                    object : IDialogInterface.OnDatePickListener {
                        override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                            mEndDate.year = year
                            mEndDate.month = month
                            mEndDate.day = day
                            tv_end_time.text = date
                        }
                    })
        }
        tv_state.setOnClickListener {
            // The type list is requested only while it is still null. If a request fails or
            // returns no data, the next tap asks again.
            if (mInfoTypes == null) {
                NetUtil.api.infoType()
                        .compose(RxLifecycleUtil.bindToLifecycle(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                            override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                                mInfoTypes = response.data
                                showInfoType()
                            }
                        })
            } else showInfoType()
        }
        fab.setOnClickListener {
            InfoPublishActivity.start(context!!)
        }
        mrl.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                // A refresh restarts at page 1, so onSuccess replaces the rows instead of
                // appending them.
                mPage = 1
                search()
            }

            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                // Load-more asks for the next page. onFail and onError step mPage back if that
                // request does not succeed.
                mPage++
                search()
            }
        })
        tv_search.setOnClickListener {
            mPage = 1
            search()
        }
    }

    private fun showInfoType() {
        mInfoTypes?.let {
            // The extra first entry stands for no filter, so every menu index is one past its
            // index in mInfoTypes.
            val list = arrayListOf("全部")
            for (type in it) {
                list.add(type.name)
            }
            DialogUtil.showMenuDialog(activity, list.toTypedArray(), DialogInterface.OnClickListener { dialog, which ->
                tv_state.text = list[which]
                // For example, choosing menu index 2 sets the code of it[1], while index 0 clears
                // the filter to null.
                mInfoType = if (which == 0) null else it[which - 1].code
                DialogUtil.dismissDialog()
            })
        }
    }

    fun search() {
        // An empty label sends null. Otherwise the start gets 00:00:00 and the end gets 23:59:59,
        // so both chosen days are covered whole.
        val startTime = if (tv_start_time.length() > 0) (tv_start_time.text.toString() + " 00:00:00") else null
        val endTime = if (tv_end_time.length() > 0) (tv_end_time.text.toString() + " 23:59:59") else null
        // Requests 20 items per page.
        NetUtil.api.infoPublishList(mPage, 20, mInfoType, startTime, endTime)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<InfoPublishItemEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<InfoPublishItemEntity>>) {
                        stopRefresh()
                        val data = response.data
                        if (data != null) {
                            // Page 1 replaces the list; later pages are appended to it.
                            if (mPage == 1) mAdapter.refreshRes(data.items) else mAdapter.addRes(data.items)
                            // Load-more stays enabled while pages is greater than page. For
                            // example, with 3 pages, page 2 leaves it on and page 3 turns it off.
                            // A null pages or page value throws here.
                            mrl.setLoadMore(data.pages!! > data.page!!)
                        }
                    }

                    override fun onFail(response: BaseResponse<BaseListResponse<InfoPublishItemEntity>>) {
                        super.onFail(response)
                        // A failed load-more steps back, so the next one asks for that page again.
                        if (mPage > 1) mPage--
                        stopRefresh()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // This uses the same rollback as onFail, so that a retried load-more asks
                        // for the same page.
                        if (mPage > 1) mPage--
                        stopRefresh()
                    }
                })
    }

    fun stopRefresh() {
        // The view can be gone when a late response arrives, and then the synthetic mrl reference
        // is null.
        if (mrl != null) {
            mrl.finishRefresh()
            mrl.finishRefreshLoadMore()
        }
    }

    /**
     * Runs on the main thread, because search touches views. Only the INFO_PUBLISH code reloads
     * the list, starting from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: RefreshEvent) {
        //刷新事件
        if (event.code == RefreshEvent.RefreshCode.INFO_PUBLISH) {
            mPage = 1
            search()
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }
}
