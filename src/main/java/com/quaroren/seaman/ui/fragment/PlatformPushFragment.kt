/*
 * Shows a paged list of platform push messages, filtered by a date range and an optional state
 * type and loaded from the server into a RecyclerView. initData first writes the two dates into
 * their labels, attaches the adapter, runs a first search and then wires the listeners. search
 * reads the dates back from the label text and asks for page mPage with 20 rows. Page 1 replaces
 * the adapter contents, while later pages are appended. Refresh, load-more and the search button
 * move mPage, and the state menu sets mStateType, which search then sends.
 */
package com.quaroren.seaman.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.entity.DictEntity
import com.jalravex.fast.frame.fastlib.entity.PlatformPushEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PlatformPushFragment: BaseFragment() {

    /**
     * Built lazily on first use in initData because it needs context, so it must not be touched
     * before the fragment is attached. The binder copies five entity fields into text views, and a
     * null item would throw at entity!!.
     */
    val mAdapter: BaseAdapter<PlatformPushEntity> by lazy {
        BaseAdapter(context!!, R.layout.item_push_platform, arrayListOf<PlatformPushEntity>(),
                { view, entity: PlatformPushEntity?, position ->
                    view.findViewById<TextView>(R.id.tv_ship_name).text = noNull(entity!!.shipname)
                    view.findViewById<TextView>(R.id.tv_type).text = noNull(entity.sendusername)
                    view.findViewById<TextView>(R.id.tv_type_name).text = noNull(entity.cbsbh)
                    view.findViewById<TextView>(R.id.tv_msg).text = noNull(entity.msgcontent)
                    view.findViewById<TextView>(R.id.tv_time).text = noNull(entity.sendtime)
                }
        )
    }
    
    override fun initData(saveInstanceState: Bundle?) {
        // Labels must be filled before search runs, because search takes its range from this text
        // and not from the DateTimeEntity fields.
        view!!.findViewById<TextView>(R.id.tv_start_time).text = mStartDate.date
        view!!.findViewById<TextView>(R.id.tv_end_time).text = mEndDate.date

        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        // The first load runs before the listeners are set, so it uses the initial dates, page 1
        // and no state filter.
        search()
        initListener()
    }

    val mStartDate = DateTimeEntity(30)
    val mEndDate = DateTimeEntity()

    fun initListener() {
        //开始时间的点击监听
        view!!.findViewById<LinearLayout>(R.id.ll_start_time).setOnClickListener {
            // The picker opens at the stored date, and a pick updates both the entity fields and
            // the label. No search starts until refresh or the search button is used.
            DialogUtil.showDatePickerDialog(activity, mStartDate.year, mStartDate.month, mStartDate.day, object : IDialogInterface.OnDatePickListener {
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                    mStartDate.year = year
                    mStartDate.month = month
                    mStartDate.day = day
                    view!!.findViewById<TextView>(R.id.tv_start_time).text = date
                }
            })
        }
        //结束时间的点击监听
        view!!.findViewById<LinearLayout>(R.id.ll_end_time).setOnClickListener {
            DialogUtil.showDatePickerDialog(activity, mEndDate.year, mEndDate.month, mEndDate.day, object : IDialogInterface.OnDatePickListener {
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                    mEndDate.year = year
                    mEndDate.month = month
                    mEndDate.day = day
                    view!!.findViewById<TextView>(R.id.tv_end_time).text = date
                }
            })
        }
        //点击状态
        view!!.findViewById<TextView>(R.id.tv_state).setOnClickListener {
            // State options are fetched once, on the first tap, and then reused. A response with
            // null data leaves mStateList null, so the next tap requests them again.
            if (mStateList == null) {
                NetUtil.api.platformPushType()
                        .compose(RxLifecycleUtil.bindToLifecycle(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                            override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                                response.data?.let {
                                    mStateList = it
                                    showSelectState()
                                }
                            }
                        })
            } else {
                showSelectState()
            }
        }
        //下拉刷新和加载更多
        view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).setMaterialRefreshListener(object : MaterialRefreshListener() {
            // Resetting to page 1 makes onSuccess replace the rows instead of appending.
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                mPage = 1
                search()
            }

            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                // The page is raised before the request, and onFail or onError lower it again if
                // the load does not succeed.
                mPage++
                search()
            }
        })
        //搜索
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            // Filters chosen in the dialogs take effect only through this button or a refresh.
            mPage = 1
            search()
        }
    }

    private fun showSelectState() {
        mStateList?.let { stateList ->
            val list = arrayListOf("全部")
            for (entity in stateList) {
                list.add(entity.name)
            }
            DialogUtil.showMenuDialog(activity, list.toTypedArray(), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    DialogUtil.dismissDialog()
                    view!!.findViewById<TextView>(R.id.tv_state).text = list[i]
                    // The menu has one extra first entry, so index i maps to stateList[i - 1]. For
                    // example, i = 0 clears the filter to null, and i = 2 sends stateList[1].code.
                    mStateType = if (i == 0) null else stateList[i - 1].code
                }
            })
        }
    }

    var mStateList: ArrayList<DictEntity>? = null

    /**
     * Null means no state filter is sent.
     */
    var mStateType: String? = null

    /**
     * Page number starting at 1, sent with a fixed page size of 20.
     */
    var mPage = 1

    fun search() {
        // Appending the day boundaries makes the range run from the start of the first day to the
        // end of the last.
        val start = view!!.findViewById<TextView>(R.id.tv_start_time).text.toString() + " 00:00:00"
        val end = view!!.findViewById<TextView>(R.id.tv_end_time).text.toString() + " 23:59:59"
        NetUtil.api.platformPushList(mPage, 20, start, end, mStateType)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<PlatformPushEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<PlatformPushEntity>>) {
                        stopRefresh()
                        response.data?.let {
                            // Load-more stays on only while the server reports more pages than the
                            // current one. For example, with pages = 3 it is on at page 2 and off
                            // at page 3. A null pages value throws.
                            view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).setLoadMore(it.pages!! > mPage)
                            if (mPage == 1) {
                                mAdapter.refreshRes(it.items)
                            } else {
                                mAdapter.addRes(it.items)
                            }
                        }
                    }

                    override fun onFail(response: BaseResponse<BaseListResponse<PlatformPushEntity>>) {
                        super.onFail(response)
                        // A failed load-more steps back, so the next one asks for that page again.
                        if (mPage > 1) mPage--
                        stopRefresh()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // Same step back as onFail for transport errors. Page 1 is never lowered,
                        // so mPage stays at least 1.
                        if (mPage > 1) mPage--
                        stopRefresh()
                    }
                })
    }

    fun stopRefresh() {
        // Both finish calls are made because the same callback can end either a pull refresh or a
        // load-more.
        view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).finishRefresh()
        view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).finishRefreshLoadMore()
    }

    /**
     * Gives the layout that holds every view id looked up above.
     */
    override fun layoutRes(): Int = R.layout.fragment_platform_push
}
