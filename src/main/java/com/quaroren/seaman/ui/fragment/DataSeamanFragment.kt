/*
 * Shows a crew member's details as label and value rows that can be pulled to refresh. initData
 * sets up the RecyclerView with a NameValueAdapter, fills it at once with placeholder rows, then
 * starts the first request, and each pull calls getData again. getData fetches the details on an
 * IO thread, delivers them on the main thread and is bound to the fragment's lifecycle. On success
 * the rows are rebuilt from the response. On success or failure the refresh indicator is stopped.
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
import com.jalravex.fast.frame.fastlib.entity.SeamanDetailsEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 *  船员信息 fragment
 */
class DataSeamanFragment : BaseFragment() {

    override fun layoutRes() = R.layout.layout_mrl_rv

    /**
     * This is null until initData runs. The success path in getData uses a safe call, so a
     * response that arrives with no adapter is dropped.
     */
    var adapter: NameValueAdapter? = null

    override fun initData(saveInstanceState: Bundle?) {
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        adapter = NameValueAdapter(context!!)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Rows whose values are all the placeholder text are shown before any response, so the
        // list has its full set of labels from the start.
        adapter?.refreshRes(getItems(null))
        view!!.findViewById<MaterialRefreshLayout>(R.id.mrl)?.setMaterialRefreshListener(object :
            MaterialRefreshListener() {
            override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout?) {
                getData()
            }
        })
        // The first load runs here, after the adapter exists. Later loads come only from the
        // pull-to-refresh listener.
        getData()
    }

    fun getData() {
        NetUtil.api.seamanDetails().compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object : DefaultObserver<BaseResponse<SeamanDetailsEntity>>(activity) {
                // If response.data is null, getItems yields placeholder rows, which replace any
                // earlier values.
                override fun onSuccess(response: BaseResponse<SeamanDetailsEntity>) {
                    adapter?.refreshRes(getItems(response.data))
                    view!!.findViewById<MaterialRefreshLayout>(R.id.mrl)?.finishRefresh()
                }

                // The indicator must be stopped here too, or a failed pull would leave it
                // spinning. The list keeps its previous rows.
                override fun onFail(response: BaseResponse<SeamanDetailsEntity>) {
                    super.onFail(response)
                    view!!.findViewById<MaterialRefreshLayout>(R.id.mrl)?.finishRefresh()
                }
            })
    }

    /**
     * Builds 43 rows in a fixed order, each reading one field of the entity. Each value passes
     * through noNull, so a null entity or a null field gives the placeholder text instead. For
     * example, getItems(null) returns 43 rows that all show the placeholder.
     */
    private fun getItems(seaman: SeamanDetailsEntity?): List<NameValueEntity> {
        val items = ArrayList<NameValueEntity>()
        items.add(NameValueEntity("流水号", seaman?.lsh.noNull()))
        items.add(NameValueEntity("身份证号码", seaman?.sfzhm.noNull()))
        items.add(NameValueEntity("服务簿号码", seaman?.fwbhm.noNull()))
        items.add(NameValueEntity("证书号码", seaman?.zshm.noNull()))
        items.add(NameValueEntity("征收印刷号", seaman?.zsysh.noNull()))
        items.add(NameValueEntity("适认证种类代码", seaman?.srzzldm.noNull()))
        items.add(NameValueEntity("适认证种类名称", seaman?.srzzlmc.noNull()))
        items.add(NameValueEntity("适任专业", seaman?.srzy.noNull()))
        items.add(NameValueEntity("适任专业名称", seaman?.srzymc.noNull()))
        items.add(NameValueEntity("适任等级", seaman?.srdj.noNull()))
        items.add(NameValueEntity("适任等级名称", seaman?.srdjmc.noNull()))
        items.add(NameValueEntity("适任职务", seaman?.srzw.noNull()))
        items.add(NameValueEntity("适任职务名称", seaman?.srzwmc.noNull()))
        items.add(NameValueEntity("性别", seaman?.xb.noNull()))
        items.add(NameValueEntity("出生地点", seaman?.csdd.noNull()))
        items.add(NameValueEntity("出生地点名称", seaman?.csddmc.noNull()))
        items.add(NameValueEntity("出生日期", seaman?.csrq.noNull()))
        items.add(NameValueEntity("单位代码", seaman?.dwdm.noNull()))
        items.add(NameValueEntity("单位名称", seaman?.dwmc.noNull()))
        items.add(NameValueEntity("签发机构", seaman?.qfjg.noNull()))
        items.add(NameValueEntity("签发机构名称", seaman?.qfjgmc.noNull()))
        items.add(NameValueEntity("签发官姓名", seaman?.qfgxm.noNull()))
        items.add(NameValueEntity("签发日期", seaman?.qfrq.noNull()))
        items.add(NameValueEntity("打印日期", seaman?.dyrq.noNull()))
        items.add(NameValueEntity("截止日期", seaman?.jzrq.noNull()))
        items.add(NameValueEntity("最后签注日期", seaman?.zhqzrq.noNull()))
        items.add(NameValueEntity("证书状态", seaman?.zszt.noNull()))
        items.add(NameValueEntity("状态变更日期", seaman?.ztbgrq.noNull()))
        items.add(NameValueEntity("档案存放", seaman?.dacf.noNull()))
        items.add(NameValueEntity("备注", seaman?.bz.noNull()))
        items.add(NameValueEntity("更新标注", seaman?.gxbz.noNull()))
        items.add(NameValueEntity("更新时间", seaman?.gxsj.noNull()))
        items.add(NameValueEntity("信息来源", seaman?.xxly.noNull()))
        items.add(NameValueEntity("基本信息印刷号", seaman?.jbxxysh.noNull()))
        items.add(NameValueEntity("在有效审验标志", seaman?.zyxsybz.noNull()))
        items.add(NameValueEntity("在有效审验日期", seaman?.zyxsyrq.noNull()))
        items.add(NameValueEntity("在有效截止日期", seaman?.zyxjzrq.noNull()))
        items.add(NameValueEntity("航线签注页标志", seaman?.hxqzybz.noNull()))
        items.add(NameValueEntity("适用范围", seaman?.syfw.noNull()))
        items.add(NameValueEntity("适任类别", seaman?.srlb.noNull()))
        items.add(NameValueEntity("适任类别名称", seaman?.srlbmc.noNull()))
        items.add(NameValueEntity("失效标志", seaman?.sxbz.noNull()))
        // This row's label is the field name itself, not a caption.
        items.add(NameValueEntity("sfcjtk", seaman?.sfcjtk.noNull()))

        return items
    }

    /**
     * Overrides an inherited member extension. It returns the string unchanged when it is non-null
     * and the placeholder text otherwise, so an empty string is kept as is.
     */
    override fun String?.noNull(): String = this ?: "暂无信息"
}
