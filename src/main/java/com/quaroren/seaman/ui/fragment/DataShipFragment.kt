/*
 * Shows the details of one ship as a pull-to-refresh list of label/value rows; the ship is
 * identified by a code passed in the fragment arguments under "data". initData wires the
 * RecyclerView to a NameValueAdapter, fills it with placeholder rows, then starts the first fetch.
 * getData requests the details off the main thread and, on success, rebuilds every row through
 * getItems. The refresh listener calls getData again, and both success and failure stop the
 * refresh indicator. mShipCode must be assigned in initData before getData runs, because every
 * request reads it.
 */
package com.quaroren.seaman.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.cjj.MaterialRefreshLayout
import com.cjj.MaterialRefreshListener
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.NameValueEntity
import com.quaroren.seaman.ui.adapter.NameValueAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.ShipDetailsEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

class DataShipFragment : BaseFragment() {

    /**
     * Delegates.notNull makes any read before initData assigns it throw IllegalStateException, so
     * getData must not run before that assignment.
     */
    var mShipCode: String by Delegates.notNull()
    var adapter : NameValueAdapter? = null

    override fun layoutRes(): Int = R.layout.layout_mrl_rv
    override fun initData(saveInstanceState: Bundle?) {

        // The !! throws if the fragment was created without arguments or without a "data" string,
        // so callers must always supply the ship code.
        mShipCode = arguments?.getString("data")!!


        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        adapter = NameValueAdapter(context!!)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Passing null gives every row the placeholder text, so all labels appear at once while
        // the first request is still pending.
        adapter?.refreshRes(getItems(null))

        view!!.findViewById<MaterialRefreshLayout>(R.id.mrl).setMaterialRefreshListener(object :MaterialRefreshListener(){
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                getData()
            }
        })

        // This is the initial load; after it, loads come only from the pull-to-refresh listener.
        getData()

    }
    private fun getData(){
        // The request is subscribed on the IO scheduler and observed on the main thread, so the
        // callbacks below may touch the adapter and views directly.
        NetUtil.api.shipDetails(mShipCode)
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<ShipDetailsEntity>>(activity){
                override fun onSuccess(response: BaseResponse<ShipDetailsEntity>) {
                    // The whole list is rebuilt from the response rather than patched, so row
                    // order always follows getItems; a null data field yields all placeholders
                    // again.
                    adapter?.refreshRes(getItems(response.data))
                    // Without finishRefresh the pull indicator would keep spinning after the rows
                    // update.
                    view!!.findViewById<MaterialRefreshLayout>(R.id.mrl)?.finishRefresh()
                }
                override fun onFail(response: BaseResponse<ShipDetailsEntity>) {
                    // The call to super keeps the base observer's failure handling, and the
                    // previous rows stay visible because the adapter is not touched.
                    super.onFail(response)
                    view!!.findViewById<MaterialRefreshLayout>(R.id.mrl)?.finishRefresh()
                }
            })

    }

    /**
     * Builds 48 rows in a fixed order, pairing each label with one field of the entity; when ship
     * is null, each ship?.x is null and noNull turns it into the placeholder. For example, a
     * response whose MMSI field is null still produces the MMSI row, showing the placeholder
     * instead of a blank value.
     */
    private fun getItems(ship: ShipDetailsEntity? = null) : MutableList<NameValueEntity>{
        val items = mutableListOf<NameValueEntity>()
        items.add(NameValueEntity("船舶登记号",ship?.cBDJH1.noNull()))
        items.add(NameValueEntity("船舶识别号",ship?.cBSHB1.noNull()))
        items.add(NameValueEntity("中文船名",ship?.zWCM1.noNull()))
        items.add(NameValueEntity("英文船名",ship?.yWCM1.noNull()))
        items.add(NameValueEntity("曾用名",ship?.yZWCM1.noNull()))
        items.add(NameValueEntity("船检登记号",ship?.cJDJH1.noNull()))
        items.add(NameValueEntity("原船舶登记号",ship?.yCBDJH1.noNull()))
        items.add(NameValueEntity("初次登记号",ship?.cCDJH1.noNull()))
        items.add(NameValueEntity("船籍港代码",ship?.cJGDM1.noNull()))
        items.add(NameValueEntity("原船籍港",ship?.yCJG1.noNull()))
        items.add(NameValueEntity("船舶价值",ship?.cBJZ1.noNull()))
        items.add(NameValueEntity("建成日期",ship?.jCRQ1.noNull()))
        items.add(NameValueEntity("改建日期",ship?.gJRQ1.noNull()))
        items.add(NameValueEntity("造船厂",ship?.zCC1.noNull()))
        items.add(NameValueEntity("造船地点",ship?.zCDD1.noNull()))
        items.add(NameValueEntity("船舶长度",ship?.cBCD1.noNull()))
        items.add(NameValueEntity("船舶型宽",ship?.cBXK1.noNull()))
        items.add(NameValueEntity("船舶型深",ship?.cBXS1.noNull()))
        items.add(NameValueEntity("总吨",ship?.zD1.noNull()))
        items.add(NameValueEntity("净吨",ship?.jD1.noNull()))
        items.add(NameValueEntity("总载重吨",ship?.zZZD1.noNull()))
        items.add(NameValueEntity("主机数量",ship?.zJSL1.noNull()))
        items.add(NameValueEntity("主机功率",ship?.zJGL1.noNull()))
        items.add(NameValueEntity("推进器种类代码",ship?.tJQZLDM1.noNull()))
        items.add(NameValueEntity("推进器数量",ship?.tJQSL1.noNull()))
        items.add(NameValueEntity("夏季满载吃水",ship?.xJMZCS1.noNull()))
        items.add(NameValueEntity("核定抗风等级",ship?.hDKFDJ1.noNull()))
        items.add(NameValueEntity("最小干舷",ship?.zXGX1.noNull()))
        items.add(NameValueEntity("箱位",ship?.xW1.noNull()))
        items.add(NameValueEntity("车位",ship?.cW1.noNull()))
        items.add(NameValueEntity("客位",ship?.kW1.noNull()))
        items.add(NameValueEntity("MMSI",ship?.mMSI1.noNull()))
        items.add(NameValueEntity("船舶所有人",ship?.cBSYR1.noNull()))
        items.add(NameValueEntity("船舶管理人",ship?.cBGLR1.noNull()))
        items.add(NameValueEntity("船舶经营人",ship?.cBJYR1.noNull()))
        items.add(NameValueEntity("英文造船地点",ship?.yWZCDD1.noNull()))
        items.add(NameValueEntity("英文改建地点",ship?.yWGJDD1.noNull()))
        items.add(NameValueEntity("英文造船厂",ship?.yWZCC1.noNull()))
        items.add(NameValueEntity("抵押期标记",ship?.dYQBZ1.noNull()))
        items.add(NameValueEntity("光租标记",ship?.gZBZ1.noNull()))
        items.add(NameValueEntity("变更标记",ship?.bGBZ1.noNull()))
        items.add(NameValueEntity("换证标记",ship?.lZBZ1.noNull()))
        items.add(NameValueEntity("FKBZ",ship?.fKBZ1.noNull()))
        items.add(NameValueEntity("国际证书有效期",ship?.gJZSYXQ1.noNull()))
        items.add(NameValueEntity("最低配员有效期",ship?.zDPYZSYXQ1.noNull()))
        items.add(NameValueEntity("国际申请有效期",ship?.gJZSQSYXQ1.noNull()))
        items.add(NameValueEntity("IC卡号",ship?.iCKH1.noNull()))
        items.add(NameValueEntity("注销日期",ship?.yZXRQ1.noNull()))
        return items
    }

    /**
     * Overrides the base fragment's String? extension for this fragment: null becomes the fixed
     * placeholder text, and any non-null string, even an empty one, passes through unchanged.
     */
    override fun String?.noNull() : String{
        return this?:"暂无信息"
    }
}
