/*
 * Shows a paged, date-filtered list of cargo reports, fetched twenty at a time through
 * NetUtil.api.checkReportList. A single page counter drives every request. Pull-to-refresh, the
 * query button and a CHECK_REPORT RefreshEvent reset it to 1, load-more increments it, and failed
 * requests step it back. Responses are handled on the main thread: page 1 replaces the adapter
 * contents, later pages are appended, and setLoadMore updates whether load-more is offered.
 * Success, completion and error paths each end the refresh indicators after a short delay.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.RefreshEvent
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.CheckReportEntity
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class CheckReportListActivity : BaseActivity() {

    /**
     * A 1-based page number read by getData at call time. Listeners, response handlers and the
     * event subscriber all share it.
     */
    private var mPage: Int = 1
    var mAdapter: BaseAdapter<CheckReportEntity> by Delegates.notNull()
    /**
     * Bounds of the query: getData sends the start's getDateStart and the end's getDateEnd with
     * every request.
     */
    val mStartDate: DateTimeEntity = DateTimeEntity(1)
    private val mEndDate: DateTimeEntity = DateTimeEntity()

    override fun init(saveInstanceState: Bundle?) {
        setTitle("货物上报列表")
        findViewById<TextView>(R.id.tv_start_time).setText(mStartDate.getDate())
        findViewById<TextView>(R.id.tv_end_time).setText(mEndDate.getDate())
        // The adapter starts empty and fills only from onDataGain. Each row is bound by initItem.
        mAdapter = BaseAdapter(context, getItemLayoutId(), ArrayList<CheckReportEntity>()) { view, item, pos ->
            initItem(view, item, pos)
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        initlistener()
        // The first load uses page 1 and the initial dates.
        getData()
    }


    private fun initlistener() {
        // Picking a date only updates its label and entity. The list reloads only when the query
        // button, a refresh or an event triggers getData.
        findViewById<LinearLayout>(R.id.ll_start_time).setOnClickListener { v ->
            mStartDate.pickDate(activity) { date -> findViewById<TextView>(R.id.tv_start_time).setText(date) }
        }
        findViewById<LinearLayout>(R.id.ll_end_time).setOnClickListener { v ->
            mEndDate.pickDate(activity) { date -> findViewById<TextView>(R.id.tv_end_time).setText(date) }
        }
        findViewById<MaterialRefreshLayout>(R.id.mrl).setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                mPage = 1
                getData()
            }

            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                // The page is raised before the request. If that request fails, onFail or onError
                // lowers it again.
                mPage++
                getData()
            }
        })
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { v -> CheckReportActivity.start(context) }
        findViewById<Button>(R.id.btn_query).setOnClickListener { v ->
            mPage = 1
            getData()
        }
    }

    fun getData() {
        // The page size is fixed at 20 and must match the paging the server reports back.
        NetUtil.api.checkReportList(mPage, 20, mStartDate.getDateStart(), mEndDate.getDateEnd())
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<CheckReportEntity>>>(activity) {
                    public override fun onSuccess(response: BaseResponse<BaseListResponse<CheckReportEntity>>) {
                        onDataGain(response.data)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        // This ends the indicators even when the response carried no data and
                        // onDataGain returned early.
                        stopRefresh()
                    }

                    // A failed page is asked for again by the next load-more.
                    override fun onFail(response: BaseResponse<BaseListResponse<CheckReportEntity>>) {
                        super.onFail(response)
                        if (mPage > 1) mPage--
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The guard keeps the page at 1 or more. A failed page 3 goes back to 2,
                        // but a failed page 1 stays at 1.
                        if (mPage > 1) mPage--
                        stopRefresh()
                    }
                })
    }

    fun onDataGain(listResponse: BaseListResponse<CheckReportEntity>?) {
        // Null data leaves the list and load-more state untouched.
        if (listResponse == null) return
        // Page 1 means a fresh query, so old rows are dropped. Any higher page is a continuation.
        if (mPage == 1)
            mAdapter.refreshRes(listResponse.items)
        else
            mAdapter.addRes(listResponse.items)
        setLoadMore(listResponse)
        stopRefresh()
    }

    private fun setLoadMore(listResponse: BaseListResponse<CheckReportEntity>?) {
        if (listResponse == null) return
        findViewById<MaterialRefreshLayout>(R.id.mrl).setLoadMore(listResponse.pages ?: 1 > (listResponse.page ?: 1))
    }

    fun stopRefresh() {
        // The 150 ms delay runs on the main thread. Both finish calls are made because the same
        // method ends both pull-to-refresh and load-more.
        Observable.timer(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    findViewById<MaterialRefreshLayout>(R.id.mrl)?.finishRefresh()
                    findViewById<MaterialRefreshLayout>(R.id.mrl)?.finishRefreshLoadMore()
                }

    }

    fun initItem(view: View, item: CheckReportEntity?, position: Int) {
        // A null item throws here. Every field goes through noNull, and the labels carry fixed
        // captions.
        view.findViewById<TextView>(R.id.tv_ship_name).setText(noNull(item!!.shipname))
        view.findViewById<TextView>(R.id.tv_goods_name).setText("货物名称: " + noNull(item.goodsname))
        view.findViewById<TextView>(R.id.tv_start_port).setText("起始港: " + noNull(item.startport))
        view.findViewById<TextView>(R.id.tv_end_port).setText("目的港: " + noNull(item.endport))
        view.findViewById<TextView>(R.id.tv_time).setText("航次时间: " + noNull(item.reporttime))
        view.findViewById<TextView>(R.id.tv_remark).setText("备注: " + noNull(item.note))

    }

    /**
     * Another screen can post CHECK_REPORT to force a reload from page 1. Delivery depends on
     * useEventBus returning true.
     */
    @Subscribe
    fun refreshEvent(event: RefreshEvent) {
        if (event.code == RefreshEvent.RefreshCode.CHECK_REPORT) {
            mPage = 1
            getData()
        }
    }

    fun getItemLayoutId(): Int {
        return R.layout.item_check_report
    }

    override fun layoutRes(): Int {
        // This layout must contain rv, mrl, fab, btn_query and the two date rows and labels looked
        // up above.
        return R.layout.activity_feedback_list
    }

    override fun useEventBus(): Boolean {
        return true
    }

    companion object {

        /**
         * No extras are passed, so each launch starts with the default date range.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, CheckReportListActivity::class.java))
        }
    }

}
