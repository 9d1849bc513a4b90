/*
 * Shows dangerous-goods records from NetUtil.api, filtered by the text in et_search, in a
 * RecyclerView that binds each record's fields into labelled TextViews. init sets up the list and
 * the pull-to-refresh listener, then loads page 1. Pulling down resets mPage to 1 and pulling up
 * increments it before getData runs again. getData is the single loader: its observer replaces the
 * list on page 1 and appends otherwise, keeps load-more on while pages remain, and steps mPage
 * back when a request fails.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseListResponse
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.DangerousDataQueryEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_dangerous_data_query.*

/**
@describe 危险品信息查询
 **/
class DangerousDataQueryActivity : BaseActivity() {

    private var mPage = 1
    // Built lazily on first use, which is the assignment to rv.adapter in init; it starts empty
    // and its rows are filled by refreshRes and addRes in getData.
    private val mAdapter by lazy {
        BaseAdapter<DangerousDataQueryEntity>(context, R.layout.item_dangerous_data_query,
            mutableListOf()) { helper, item, _ ->
            helper.findViewById<TextView>(R.id.tv_name).text = item!!.name.noNull()
            helper.findViewById<TextView>(R.id.tv_whpbh).text = "危化品编号: " + item.code.noNull()
            helper.findViewById<TextView>(R.id.tv_bm).text = "别名: " + item.anothername.noNull()
            helper.findViewById<TextView>(R.id.tv_ywmc).text = "英文名称: " + item.englishname.noNull()
            helper.findViewById<TextView>(R.id.tv_gg).text = "规格: " + item.specification.noNull()
            helper.findViewById<TextView>(R.id.tv_whxz).text =
                "物化性质: " + item.phycheproperties.noNull()
            helper.findViewById<TextView>(R.id.tv_wxtx).text = "危险特性: " + item.dangerousfeature.noNull()
            helper.findViewById<TextView>(R.id.tv_jjclff).text =
                "紧急处理方法: " + item.emergencydealmethod.noNull()
            helper.findViewById<TextView>(R.id.tv_xlczff).text =
                "泄漏处置方法: " + item.leakagedealmethod.noNull()
        }
    }

    override fun layoutRes(): Int = R.layout.activity_dangerous_data_query

    override fun init(saveInstanceState: Bundle?) {
        title = "危化品信息查询"
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mAdapter
        initListener()
        getData()
    }

    private fun initListener() {
        mrl.setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                mPage = 1
                getData()
            }

            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                mPage++
                getData()
            }
        })
    }

    private fun getData() {
        // The search text is read again on every call, so a refresh or load-more uses whatever is
        // in the box at that moment, with 20 records per page. bindToLifecycle ties the request to
        // this activity; the call runs on the io scheduler and results arrive on the main thread,
        // where the adapter and refresh layout are touched.
        NetUtil.api.dangerousDataQuery(et_search.text.trim().toString(), mPage, 20).compose(
            RxLifecycleUtil.bindToLifecycle(this)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(
            object : DefaultObserver<BaseResponse<BaseListResponse<DangerousDataQueryEntity>>>(
                activity) {
                override fun onSuccess(response: BaseResponse<BaseListResponse<DangerousDataQueryEntity>>) {
                    if (mPage == 1) {
                        mAdapter.refreshRes(response.data?.items)
                    } else {
                        mAdapter.addRes(response.data?.items)
                    }
                    // Missing paging data counts as 1, which turns load-more off; pages 3 with
                    // page 2 gives 3 > 2 and keeps it on, while page 3 of 3 turns it off.
                    val pages = response.data?.pages ?: 1
                    val page = response.data?.page ?: 1
                    mrl.setLoadMore(pages > page)
                }

                // Stops whichever spinner is running, since one observer serves both pull-down and
                // pull-up.
                override fun onComplete() {
                    super.onComplete()
                    mrl.finishRefresh()
                    mrl.finishRefreshLoadMore()
                }

                // A failed page is asked for again by the next load-more.
                override fun onFail(response: BaseResponse<BaseListResponse<DangerousDataQueryEntity>>) {
                    super.onFail(response)
                    if (mPage > 1) mPage--
                }

                // RxJava ends a stream with either onError or onComplete, never both, so the
                // spinners are also stopped here; the page steps back as in onFail, never below 1.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (mPage > 1) mPage--
                    mrl.finishRefresh()
                    mrl.finishRefreshLoadMore()
                }
            })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DangerousDataQueryActivity::class.java))
        }
    }
}
