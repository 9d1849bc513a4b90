package com.quaroren.seaman.ui.fragment.base

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.layout_mrl_rv.*
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

/**
 * Fragment twin of BaseListActivity: list paged from 1, pull-to-refresh resets page, load-more
 * advances it, and the subclass's getData result comes back through onDataGain.
 */
abstract class BaseListFragment<T> : BaseFragment() {
    var page = 1
    var adapter: BaseAdapter<T> by Delegates.notNull()

    abstract fun getData()

    abstract fun getItemLayoutId(): Int

    abstract fun initItem(view: View, item: T?, position: Int)

    open fun hasDivider() = true

    override fun layoutRes() = R.layout.layout_mrl_rv

    override fun initData(saveInstanceState: Bundle?) {
        adapter = BaseAdapter(context!!, getItemLayoutId(), arrayListOf()) { view: View, item: T?, position: Int ->
            initItem(view, item, position)
        }
        rv.layoutManager = LinearLayoutManager(context)
        if (hasDivider()) rv.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rv.adapter = adapter

        mrl.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                page++
                getData()
            }

            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                page = 1
                getData()
            }
        })

        getData()
    }

    fun onDataGain(listResponse: BaseListResponse<T>?) {
        if (listResponse == null) return
        if (page == 1) {
            adapter.refreshRes(listResponse.items)
        } else {
            adapter.addRes(listResponse.items)
        }
        mrl.setLoadMore((listResponse.pages ?: 1) > (listResponse.page ?: 1))
        stopRefresh()
    }

    /** A failed load steps a load-more page back, so the next one asks for it again, and stops the indicators. */
    fun loadFailed() {
        if (page > 1) page--
        stopRefresh()
    }

    fun stopRefresh() {
        // The view may be gone by then when the page was swiped away.
        Observable.timer(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mrl?.finishRefresh()
                    mrl?.finishRefreshLoadMore()
                }
    }
}
