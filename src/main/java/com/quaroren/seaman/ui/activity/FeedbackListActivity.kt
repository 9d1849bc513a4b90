/*
 * Shows a paged list of feedback entries filtered by a start and end date, fetching 20 per page
 * from the network. Paging state lives in mPage: pull-to-refresh, the query button and a FEEDBACK
 * RefreshEvent reset it to 1, load-more raises it, failures lower it again, and getData requests
 * whichever page it holds. Results reach onDataGain on the main thread, which replaces the list
 * for page 1 or appends otherwise, then enables or disables load-more from the page counts.
 * stopRefresh ends both refresh spinners after a short delay. initItem binds each row and shows
 * handling details only for handled entries.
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
import android.widget.ImageView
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
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.entity.FeedbackEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import org.greenrobot.eventbus.Subscribe

/**
 * 问题反馈列表
 */
class FeedbackListActivity : BaseActivity() {
    override fun useEventBus(): Boolean {
        return true
    }
    @Subscribe
    fun refreshEvent(event: RefreshEvent) {
        // Other refresh codes are ignored; a FEEDBACK event reloads from page 1, so the list is
        // replaced rather than appended to.
        if (event.code == RefreshEvent.RefreshCode.FEEDBACK) {
            mPage = 1
            getData()
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_feedback_list
    }
    val mStartDate = DateTimeEntity(1)
    private val mEndDate = DateTimeEntity()
    /**
     * With Delegates.notNull, reading mAdapter before init assigns it throws
     * IllegalStateException.
     */
    var mAdapter: BaseAdapter<FeedbackEntity> by Delegates.notNull()
    /**
     * Pages start at 1; onDataGain uses the value 1 to choose between replacing and appending
     * rows.
     */
    private var mPage = 1


    override fun init(saveInstanceState: Bundle?) {
        setTitle("问题反馈列表")
        findViewById<TextView>(R.id.tv_start_time).setText(mStartDate.getDate())
        val tvEndTime = findViewById<TextView>(R.id.tv_end_time)
        tvEndTime.setText(mEndDate.getDate())
        // The adapter starts empty and calls initItem for every row with its entity and position.
        mAdapter = BaseAdapter<FeedbackEntity>(
            context, getItemLayoutId(), ArrayList<FeedbackEntity>(),
            { view: View, entity: FeedbackEntity?, position: Int -> initItem(view, entity, position) })
        findViewById<RecyclerView>(R.id.rv).setLayoutManager(LinearLayoutManager(context))
        findViewById<RecyclerView>(R.id.rv).setAdapter(mAdapter)
        initlistener()
        getData()
    }

    private fun initlistener() {
        findViewById<LinearLayout>(R.id.ll_start_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mStartDate.pickDate(activity, object : DateTimeEntity.OnDatePickedListener {
                    override fun onDatePicked(date: String) {
                        // Picking a date only updates the label; the list is fetched again only
                        // when getData runs, for example from the query button or a refresh.
                        findViewById<TextView>(R.id.tv_start_time).setText(date)
                    }

                })
            }

        })
        findViewById<LinearLayout>(R.id.ll_end_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mEndDate.pickDate(activity, object : DateTimeEntity.OnDatePickedListener {
                    override fun onDatePicked(date: String) {
                        findViewById<TextView>(R.id.tv_end_time).setText(date)
                    }
                })
            }


        })
        findViewById<MaterialRefreshLayout>(R.id.mrl).setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                mPage = 1
                getData()
            }

            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                // Raised before fetching so getData asks for the next page.
                mPage++
                getData()
            }
        })
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                FeedbackActivity.start(context)
            }

        })
        findViewById<Button>(R.id.btn_query).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPage = 1
                getData()
            }

        })
    }

    fun getData() {
        // Page size is fixed at 20. The request runs on the io scheduler and its callbacks run on
        // the main thread, so they can touch views, and the lifecycle binding ties the
        // subscription to this activity.
        NetUtil.api.feedbackList(mPage, 20, mStartDate.getDateStart(), mEndDate.getDateEnd())
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<FeedbackEntity>>>(activity) {
                override fun onSuccess(response: BaseResponse<BaseListResponse<FeedbackEntity>>) {
                    onDataGain(response.data)
                }

                override fun onComplete() {
                    super.onComplete()
                    stopRefresh()
                }

                // A failed page is asked for again by the next load-more.
                override fun onFail(response: BaseResponse<BaseListResponse<FeedbackEntity>>) {
                    super.onFail(response)
                    // Example: a load-more for page 3 fails and mPage drops back to 2; page 1 is
                    // never lowered.
                    if (mPage > 1) mPage--
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // In RxJava an error ends the stream without onComplete, so the spinners are
                    // stopped here as well.
                    if (mPage > 1) mPage--
                    stopRefresh()
                }
            })
    }

    fun onDataGain(listResponse: BaseListResponse<FeedbackEntity>?) {
        // A null body returns early, leaving the rows, the load-more state and the spinners
        // unchanged.
        if (listResponse == null) return
        if (mPage == 1) {
            mAdapter.refreshRes(listResponse.items)
        } else {
            mAdapter.addRes(listResponse.items)
        }
        setLoadMore(listResponse)
        stopRefresh()
    }

    private fun setLoadMore(listResponse: BaseListResponse<FeedbackEntity>?) {
        listResponse ?: return
        // Example: pages 5 and page 2 give true. A missing count counts as 1, so a response
        // without counts turns load-more off.
        findViewById<MaterialRefreshLayout>(R.id.mrl).setLoadMore((listResponse.pages ?: 1)
                > (listResponse.page ?: 1))

    }

    fun stopRefresh() {
        // The timer fires off the main thread, so the result is moved to the main thread first.
        // Both finish calls run, covering either gesture, and the safe calls skip the step if the
        // view is not found.
        Observable.timer(150, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long?) {
                    findViewById<MaterialRefreshLayout>(R.id.mrl)?.finishRefresh()
                    findViewById<MaterialRefreshLayout>(R.id.mrl)?.finishRefreshLoadMore()
                }
            })
    }


    companion object {

        fun start(context: Context) {
            val starter = Intent(context, FeedbackListActivity::class.java)
            // Starts the screen with no extras, so no filter or page is passed in.
            context.startActivity(starter)
        }
    }

    fun initItem(view: View, item: FeedbackEntity?, position: Int) {
        // A null entry throws NullPointerException at item!!.
        view.findViewById<TextView>(R.id.tv_feedback_time).setText("反馈时间: " + noNull(item!!.feedbacktime))
        view.findViewById<TextView>(R.id.tv_feedback_content).setText(noNull(item.feedbackcontent))
        // Both branches set the icon and the visibility because RecyclerView reuses row views;
        // otherwise a handled row's details could stay on a reused unhandled row.
        if (item.isState){
            view.findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_violation_item_yichuli)
            view.findViewById<TextView>(R.id.tv_solve_time).setText("处理时间: "+ noNull(item.submittime))
            view.findViewById<TextView>(R.id.tv_solve_content).setText(noNull(item.submitcontent))
            view.findViewById<LinearLayout>(R.id.ll_yichuli).visibility = View.VISIBLE
        }else{
            view.findViewById<ImageView>(R.id.iv_state).setImageResource(R.mipmap.ic_violation_item_weitongguo)
            view.findViewById<LinearLayout>(R.id.ll_yichuli).visibility = View.GONE
        }

    }
    /**
     * The row layout handed to the adapter in init.
     */
    fun getItemLayoutId(): Int {
        return R.layout.item_feedback
    }
}
