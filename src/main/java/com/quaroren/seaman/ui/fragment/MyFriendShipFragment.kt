/*
 * Shows the user's friend ships in an expandable list grouped by MyFriendAdapter, with pull to
 * refresh. initData builds the list, starts the first load and hooks refresh to the same getData,
 * which replaces all groups with the server's list. Only one group stays expanded at a time.
 * Tapping a ship posts its id in a LocationEvent on EventBus and closes the activity.
 */
package com.quaroren.seaman.ui.fragment

import android.os.Bundle

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.event.LocationEvent
import com.quaroren.seaman.ui.adapter.MyFriendAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.MyFriendEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.layout_expandable_list.*

import org.greenrobot.eventbus.EventBus

/**
 * <pre>
 *     desc   : 我的好友圈船舶列表
 * </pre>
 */
class MyFriendShipFragment:BaseFragment(){

    /**
     * Delegates.notNull makes any read before initElv assigns it throw IllegalStateException.
     */
    var adapter: MyFriendAdapter by Delegates.notNull()
    override fun layoutRes() = R.layout.layout_expandable_list

    override fun initData(saveInstanceState: Bundle?) {
        // initElv must run before getData so that the adapter exists when the response is
        // delivered.
        initElv()
        getData()
        mrl.setMaterialRefreshListener(object :MaterialRefreshListener(){
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                getData()
            }
        })
    }

    private fun initElv(){
        adapter = MyFriendAdapter(arrayListOf(),context!!)
        elv.setAdapter(adapter)
        // Keep only the expanded group open
        elv.setOnGroupExpandListener {
            val groupCount = adapter.groupCount
            if (groupCount>=0) {
                // The range is inclusive, so it visits groupCount + 1 indices: with 3 groups and
                // group 1 expanded, collapseGroup is called for 0, 2 and 3.
                for (i in 0..groupCount) {
                    if (i != it) {
                        elv.collapseGroup(i)
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }
        elv.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val child = adapter.getChild(groupPosition, childPosition)
            // The tapped child's shipId travels in a LocationEvent on the default bus; returning
            // true below marks the click as handled.
            EventBus.getDefault().post(LocationEvent(child.shipId))
            // Safe call: if the fragment is no longer attached, the finish is skipped.
            activity?.finish()
            return@setOnChildClickListener true
        }
    }

    fun getData(){
        NetUtil.api.friendShips()
                .compose(RxLifecycleUtil.bindToLifecycle(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DefaultObserver<BaseResponse<ArrayList<MyFriendEntity>>>(activity){
                    override fun onSuccess(response: BaseResponse<ArrayList<MyFriendEntity>>) {
                        // The whole list is replaced, then the refresh and load-more states end.
                        adapter.refreshRes(response.data)
                        stopRefresh()
                    }

                    override fun onFail(response: BaseResponse<ArrayList<MyFriendEntity>>) {
                        super.onFail(response)
                        stopRefresh()
                    }
                })
    }

    /**
     * Ends both the refresh and load-more states, because either one may be running when a
     * response arrives. The view may be gone by then when the screen was left.
     */
    fun stopRefresh(){
        mrl?.finishRefresh()
        mrl?.finishRefreshLoadMore()
    }
}
