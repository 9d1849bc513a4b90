/*
 * Shows a fixed survey card as label/value rows in a RecyclerView; initData attaches a
 * NameValueAdapter and loads the rows built by getItems once, with no network call or refresh.
 */
package com.quaroren.seaman.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.quaroren.seaman.R
import com.quaroren.seaman.entity.NameValueEntity
import com.quaroren.seaman.ui.adapter.NameValueAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment

class DataShipSurveyFragment : BaseFragment() {
    var adapter : NameValueAdapter? = null

    override fun layoutRes(): Int = R.layout.fragment_rv
    override fun initData(saveInstanceState: Bundle?) {


        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(context)
        adapter = NameValueAdapter(context!!)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        adapter?.refreshRes(getItems())

    }

    /**
     * All six rows use hardcoded literal values, so the list never changes after initData.
     */
    private fun getItems() : MutableList<NameValueEntity>{
        val items = mutableListOf<NameValueEntity>()
        items.add(NameValueEntity("机构名称","机构名称"))
        items.add(NameValueEntity("证书名称","机构名称"))
        items.add(NameValueEntity("船舶名称","机构名称"))
        items.add(NameValueEntity("船检日期","机构名称"))
        // apply sets the colour on the entity before it is added, so the expiry row renders with
        // the red colour resource.
        items.add(NameValueEntity("过期日期","机构名称").apply {
            setValueColor(R.color.red)
        })
        items.add(NameValueEntity("发证单位","机构名称"))
        return items
    }
}
