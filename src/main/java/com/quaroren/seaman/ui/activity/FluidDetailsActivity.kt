/*
 * Shows one liquid hazardous-cargo declaration, read-only, after fetching it by the id that start
 * put in the "data" extra. init builds two lists on the same item layout: one for cargo rows, each
 * opening FluidGoodsDetailsActivity, and one for ballast and waste-water rows, each opening
 * FluidWaterDetailsActivity. It also wires the attachment row, then calls getData. getData's
 * success callback fills the form fields, stores the attachment entity the click listener reads,
 * and refreshes both lists. Until that callback runs with a non-null declaration, the lists stay
 * empty and tapping the attachment row does nothing.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.widget.InputLayout
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseAdapter
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.AppendImageEntity
import com.jalravex.fast.frame.fastlib.entity.FluidDetailsEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.retrofit.NetUtil
import com.jalravex.fast.frame.fastlib.util.RxLifecycleUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

/**
 * 查看 液体货物申请单
 */
class FluidDetailsActivity : BaseActivity() {
    /**
     * Nullable, so the refresh in onSuccess uses a safe call; it is created in init before any
     * request is made.
     */
    var adapter: BaseAdapter<FluidDetailsEntity.DeclareListsBean>? = null
    /**
     * The notNull delegate throws IllegalStateException if this is read before it is assigned in
     * init; getData is only called after that assignment.
     */
    var waterAdapter: BaseAdapter<FluidDetailsEntity.DeclareWaterBean> by Delegates.notNull()
    /**
     * Stays null until a response with a non-null declaration arrives, so the ll_append click
     * listener skips its apply block before then.
     */
    var appendImageShowEntity: AppendImageEntity? = null
    companion object {
        fun start(context: Context,declareId: String) {
            context.startActivity(Intent(context, FluidDetailsActivity::class.java).apply {
                // The key "data" must match the getStringExtra call in getData, or the request is
                // sent with a null id.
                putExtra("data", declareId)
            })
        }
    }

    override fun layoutRes(): Int = R.layout.activity_fluid_details

    override fun init(saveInstanceState: Bundle?) {
        setTitle("液体危化品详情")
        adapter = BaseAdapter<FluidDetailsEntity.DeclareListsBean>(
            context,
            R.layout.item_add_good_list,
            arrayListOf(),
            { view, bean, _ ->
                view.findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                view.setOnClickListener {
                    // The !! throws if the adapter hands the binder a null row.
                    FluidGoodsDetailsActivity.start(context, bean!!)
                }
            })
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        findViewById<RecyclerView>(R.id.rv_water).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_water).adapter = adapter
        waterAdapter = BaseAdapter<FluidDetailsEntity.DeclareWaterBean>(
            context,
            R.layout.item_add_good_list,
            arrayListOf(),
            { view, bean, _ ->
                view.findViewById<TextView>(R.id.tv_msg).text = "压舱水/污水清单"
                view.findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
                view.setOnClickListener {
                    // Only the row's waterBean is forwarded, not the whole DeclareWaterBean.
                    FluidWaterDetailsActivity.start(context, bean!!.waterBean)
                }
            })
        findViewById<RecyclerView>(R.id.rv_water).adapter = waterAdapter

        // Reads appendImageShowEntity at click time rather than at setup, so it sees the value
        // stored later by onSuccess.
        findViewById<LinearLayout>(R.id.ll_append).setOnClickListener {
            appendImageShowEntity?.apply {
                AppendImageDetailsActivity.start(context, this)
            }
        }

        getData()
    }

    private fun getData() {
        val declareId = intent.getStringExtra("data")
        // The lifecycle binding ties the subscription to this activity; the request runs on the io
        // scheduler and onSuccess runs on the main thread, where the views are touched.
        NetUtil.api.fluidDetails(declareId)
            .compose(RxLifecycleUtil.bindToLifecycle(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<BaseResponse<FluidDetailsEntity>>(activity) {
                override fun onSuccess(response: BaseResponse<FluidDetailsEntity>) {
                    val bean = response.data?.liquidsDeclare
                    // When liquidsDeclare is null nothing on screen changes, not even the two
                    // lists, even if declareWater or declareLists came back.
                    if (bean != null) {
                        appendImageShowEntity = bean.appendImageShow
                        findViewById<TextView>(R.id.tv_append_count).text =
                            noNull(appendImageShowEntity?.count)
                        findViewById<InputLayout>(R.id.il_cm).setText(noNull(bean.shipName))
                        findViewById<InputLayout>(R.id.il_gj).setText(noNull(bean.nationality))
                        findViewById<InputLayout>(R.id.il_sfg).setText(noNull(bean.departurePort))
                        // Unlike the neighbouring fields, declarePort is passed through without
                        // noNull.
                        findViewById<InputLayout>(R.id.il_ddg).setText(bean.declarePort)
                        // Only the exact string "1" shows 出港; any other value, null included,
                        // shows 进港.
                        findViewById<InputLayout>(R.id.il_jcg).setText(if (bean.inOrOutPort == "1") "出港" else "进港")
                        findViewById<InputLayout>(R.id.il_dgs)
                            .setText(noNull(bean.arrivalTime))
                        findViewById<InputLayout>(R.id.il_syr).setText(noNull(bean.manager))
                        findViewById<InputLayout>(R.id.il_hc).setText(noNull(bean.voyageNo))
                        findViewById<InputLayout>(R.id.il_cgzybw)
                            .setText(noNull(bean.departureBerth))
                        findViewById<InputLayout>(R.id.il_zhsj)
                            .setText(noNull(bean.loadingTime))
                        findViewById<InputLayout>(R.id.il_jjlxrxm).setText(noNull(bean.emergencyName))
                        findViewById<InputLayout>(R.id.il_dh)
                            .setText(noNull(bean.emergencyPhone))
                        findViewById<InputLayout>(R.id.il_cz)
                            .setText(noNull(bean.emergencyFax))
                        findViewById<InputLayout>(R.id.il_dzyj)
                            .setText(noNull(bean.emergencyEmail))
                        findViewById<InputLayout>(R.id.il_cz_sbr)
                            .setText(noNull(bean.master))
                        findViewById<InputLayout>(R.id.il_sbrypxbabh)
                            .setText(noNull(bean.certificateNo))
                        findViewById<InputLayout>(R.id.il_qxyhczy)
                            .setText(yesOrNo(bean.tankWashing))
                        findViewById<InputLayout>(R.id.il_syqjj)
                            .setText(yesOrNo(bean.tankWashingDetergent))
                        findViewById<InputLayout>(R.id.il_yyxc)
                            .setText(yesOrNo(bean.crudeWashing))
                        findViewById<InputLayout>(R.id.il_qqzy)
                            .setText(yesOrNo(bean.gasFreeing))
                        findViewById<InputLayout>(R.id.il_yhwzdxcs)
                            .setText(noNull(bean.disposalTons))

                        // A null list is passed straight to refreshRes through the safe call on
                        // data.
                        waterAdapter.refreshRes(response.data?.declareWater)

                        adapter?.refreshRes(response.data?.declareLists)
                    }
                }

            })
    }

    /**
     * Maps a flag string to a label: only "1" gives 是, so "0", null or "true" all give 否.
     */
    fun yesOrNo(value: String?): String {
        return if ("1" == value) "是" else "否"
    }

}
