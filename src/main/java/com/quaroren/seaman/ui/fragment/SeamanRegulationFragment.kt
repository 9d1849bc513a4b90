/*
 * Shows a vertical list of seaman regulation entries: initData gives rv a linear layout manager,
 * creates the adapter and fills it once from getItems.
 */
package com.quaroren.seaman.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.SeamanRegulationEntity
import com.quaroren.seaman.ui.adapter.SeamanRegulationAdapter
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_rv.*

/**
 * <pre>
 *     desc   : 船员条例
 * </pre>
 */

class SeamanRegulationFragment: BaseFragment() {
    var adapter: SeamanRegulationAdapter? = null
    override fun layoutRes(): Int  = R.layout.fragment_rv

    override fun initData(saveInstanceState: Bundle?) {
        rv.layoutManager = LinearLayoutManager(context)
        adapter = SeamanRegulationAdapter(context!!)
        rv.adapter = adapter
        adapter?.refreshRes(getItems())
    }

    // Builds 16 default-constructed entities, because the range 0..15 includes both ends. No
    // request is made, so each row shows only what a new SeamanRegulationEntity holds.
    private fun getItems(): List<SeamanRegulationEntity>{
        val list = ArrayList<SeamanRegulationEntity>()
        for (i in 0..15) {
            list.add(SeamanRegulationEntity())
        }
        return list
    }
}
