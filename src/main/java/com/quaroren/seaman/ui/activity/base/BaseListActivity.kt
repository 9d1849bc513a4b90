/*
 * A paged, pull-to-refresh list screen that subclasses fill by supplying a request (getData), a
 * row layout and a row binder. init builds the adapter over an empty list, attaches it to the
 * recycler view, wires refresh and load-more, then makes the first request. mPage is the state
 * they share: refresh sets it to 1, load-more raises it before calling getData, and the subclass
 * request reads it. The subclass must then report back through onDataGain or loadFailed, which
 * replace or append rows, decide whether more pages exist and stop the indicators.
 */
package com.quaroren.seaman.ui.activity.base

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_base_list.*
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

abstract class BaseListActivity<T> : BaseActivity() {
    /**
     * One-based page the next getData call should request; while it is 1, a response replaces the
     * list instead of being appended.
     */
    var mPage = 1
    /**
     * Assigned in init; reading it before then throws, because of Delegates.notNull.
     */
    var mAdapter:BaseAdapter<T> by Delegates.notNull()

    /**
     * 获取数据 请求接口
     */
   abstract fun getData()

    /**
     * item布局Id
     */
    abstract fun getItemLayoutId(): Int

    /**
     * item 布局数据
     */
    abstract fun initItem(view: View, item: T?, position: Int)

    override fun layoutRes(): Int {
        return R.layout.activity_base_list
    }

    override fun init(saveInstanceState: Bundle?) {
        mAdapter = BaseAdapter(context,getItemLayoutId(), arrayListOf()) { view: View, item: T?, position: Int ->
            initItem(view, item, position)
        }

        with(rv) {
            layoutManager = LinearLayoutManager(getContext())
            adapter = mAdapter
        }

        mrl.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                // Raised before the request so getData sees the next page number.
                mPage++
                getData()
            }

            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                mPage=1
                getData()
            }
        })

        getData()
    }

    /**
     * Overridable; the default is an empty title.
     */
    open fun initTitle():String?{
        return ""
    }
    fun onDataGain(listResponse: BaseListResponse<T>?) {
        if (listResponse == null) return
        if (mPage == 1) {
            mAdapter.refreshRes(listResponse.items as MutableList<T>)
        } else {
            mAdapter.addRes(listResponse.items as MutableList<T>)
        }
        setLoadMore(listResponse)
        stopRefresh()
    }

    private fun setLoadMore(listResponse: BaseListResponse<T>?) {
        if (listResponse == null) return
        // Load-more stays on only while the total page count exceeds the current page, with a
        // missing value counted as 1: pages 3 and page 2 keeps it on, pages 3 and page 3 turns it
        // off, and neither value turns it off.
        mrl.setLoadMore(
            (listResponse.pages ?: 1) > (listResponse.page ?: 1)
        )
    }

    /** A failed load steps a load-more page back, so the next one asks for it again, and stops the indicators. */
    fun loadFailed() {
        if (mPage > 1) mPage--
        stopRefresh()
    }

    fun stopRefresh() {
        // Both indicators are finished because either a refresh or a load-more may be running;
        // this runs on the main thread after 150 ms.
        Observable.timer(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mrl.finishRefresh()
                    mrl.finishRefreshLoadMore()
                }
    }
}
