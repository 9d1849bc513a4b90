/*
 * Shows a paged list of electronic push messages, filtered by a start date, an end date and an
 * optional state. initData puts the default dates into the labels, attaches the adapter and runs
 * the first search. Every later query goes through search, which reads the date labels, mStateType
 * and mPage at call time. Pull-to-refresh and the search button reset mPage to 1, and load-more
 * advances it. A successful page-1 result replaces the list, later pages are appended, and a
 * failed load-more moves mPage back. The state choices are fetched on the first tap and then kept.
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
import com.jalravex.fast.frame.fastlib.entity.ElectronicPushEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ElectronicPushFragment : BaseFragment() {

    val mStartDate = DateTimeEntity(30)
    val mEndDate = DateTimeEntity()

    /**
     * Stays null until the first fetch returns data, and is cached after that, so later taps open
     * the menu without a network call.
     */
    var mStateList: ArrayList<DictEntity>? = null
    /**
     * Null means no state filter, either from the start or after choosing the first menu entry; it
     * is passed to electronicPushList unchanged.
     */
    var mStateType: String? = null

    /**
     * Starts at 1; a value of 1 tells search to replace the adapter contents instead of appending.
     */
    var mPage = 1

    /**
     * Lazy because it needs context!!, which is only present once the fragment is attached;
     * initData is the first to use it.
     */
    val mAdapter: BaseAdapter<ElectronicPushEntity> by lazy {
        BaseAdapter(context!!, R.layout.item_push_electronic, ArrayList<ElectronicPushEntity>()) { view, item, _ ->
            view.findViewById<TextView>(R.id.tv_ship_name).text = noNull(item!!.shipname)
            view.findViewById<TextView>(R.id.tv_type).text = noNull(item.rulename)
            view.findViewById<TextView>(R.id.tv_type_name).text = noNull(item.cbsbh)
            view.findViewById<TextView>(R.id.tv_msg).text = noNull(item.msgcontent)
            view.findViewById<TextView>(R.id.tv_time).text = noNull(item.sendtime)
        }
    }

    /**
     * The labels must be filled before search runs, because search builds its date range from the
     * label text, not from mStartDate or mEndDate.
     */
    override fun initData(saveInstanceState: Bundle?) {
        view!!.findViewById<TextView>(R.id.tv_start_time).text = mStartDate.date
        view!!.findViewById<TextView>(R.id.tv_end_time).text = mEndDate.date
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        search()
        initListener()
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_platform_push
    }

    fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.ll_start_time).setOnClickListener {
            DialogUtil.showDatePickerDialog(activity, mStartDate.year, mStartDate.month, mStartDate.day, object : IDialogInterface.OnDatePickListener {
                // The entity fields only seed the next picker dialog; the label text is what
                // search sends. Picking a date does not run a new search on its own.
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                    mStartDate.year = year
                    mStartDate.month = month
                    mStartDate.day = day
                    view!!.findViewById<TextView>(R.id.tv_start_time).text = date
                }
            })
        }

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

        view!!.findViewById<TextView>(R.id.tv_state).setOnClickListener {
            if (mStateList == null) {
                NetUtil.api.electronicPushType()
                        .compose(RxLifecycleUtil.bindToLifecycle(this))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultObserver<BaseResponse<ArrayList<DictEntity>>>(activity) {
                            override fun onSuccess(response: BaseResponse<ArrayList<DictEntity>>) {
                                // If data is null, nothing opens and mStateList stays null, so the
                                // next tap fetches again.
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

        // Load-more increments mPage before the request; the onFail and onError handlers in search
        // undo it if the request fails.
        view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).setMaterialRefreshListener(object : MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                mPage = 1
                search()
            }

            override fun onRefreshLoadMore(materialRefreshLayout: MaterialRefreshLayout?) {
                mPage += 1
                search()
            }
        })

        // A new search always restarts at page 1, so changed filters replace the list instead of
        // adding to it.
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            mPage = 1
            search()
        }

    }

    private fun showSelectState() {
        mStateList?.let { list ->
            val menu = arrayListOf("全部").apply {
                list.forEach {
                    this.add(it.name)
                }
            }.toTypedArray()
            DialogUtil.showMenuDialog(activity, menu, DialogInterface.OnClickListener { dialog, which ->
                DialogUtil.dismissDialog()
                view!!.findViewById<TextView>(R.id.tv_state).text = menu[which]
                mStateType = if (which == 0) {
                    null
                } else {
                    // Index 0 is the first entry, so it clears the filter; any other index maps
                    // back to list with which - 1, for example which = 2 gives list[1].code.
                    list[which - 1].code
                }
            })
        }
    }

    fun search() {
        // Adding these times to the label dates makes both days count in full, from the start of
        // the first day to the last second of the end day. The page size is fixed at 20.
        val startDate = view!!.findViewById<TextView>(R.id.tv_start_time).text.toString() + " 00:00:00"
        val endDate = view!!.findViewById<TextView>(R.id.tv_end_time).text.toString() + " 23:59:59"
        NetUtil.api.electronicPushList(mPage, 20, startDate, endDate, mStateType)
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<BaseListResponse<ElectronicPushEntity>>>(activity) {
                    override fun onSuccess(response: BaseResponse<BaseListResponse<ElectronicPushEntity>>) {
                        stopRefresh()
                        response.data?.let {
                            // Load-more stays on only while more pages exist: pages = 3 with mPage
                            // = 2 keeps it on, and mPage = 3 turns it off. A null pages throws
                            // here.
                            view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).setLoadMore(it.pages!! > mPage)
                            if (mPage == 1) {
                                mAdapter.refreshRes(it.items)
                            } else {
                                mAdapter.addRes(it.items)
                            }
                        }
                    }

                    override fun onFail(response: BaseResponse<BaseListResponse<ElectronicPushEntity>>) {
                        super.onFail(response)
                        // A failed load-more steps back, so the next one asks for that page again.
                        if (mPage > 1) mPage--
                        stopRefresh()
                    }

                    // Exceptions such as network errors get the same page rollback as a failed
                    // response.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (mPage > 1) mPage--
                        stopRefresh()
                    }
                })
    }

    /**
     * Both the refresh and the load-more spinner are stopped, because one handler ends both kinds
     * of request.
     */
    fun stopRefresh() {
        view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).finishRefresh()
        view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).finishRefreshLoadMore()
    }

}
