/*
 * A recycler adapter for SeamanRegulationEntity rows. It inflates item_line_title_go and keeps its
 * ll container and tv text view in each holder, while binding leaves those views as the layout
 * defines them.
 */
package com.quaroren.seaman.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.SeamanRegulationEntity
import com.jalravex.fast.frame.fastlib.base.BaseRecyclerViewAdapter

class SeamanRegulationAdapter(context: Context)
    : BaseRecyclerViewAdapter<SeamanRegulationEntity, SeamanRegulationAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = inflater.inflate(R.layout.item_line_title_go, parent, false)
        // Inflating with the parent but without attaching lets the parent's layout params apply
        // while RecyclerView adds the view itself.
        return ViewHolder(inflate, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }


    /**
     * Both views are nullable because findViewById gives null when the layout lacks the id.
     */
    class ViewHolder(item: View,adapter: SeamanRegulationAdapter) : BaseRecyclerViewAdapter.BaseViewHolder<SeamanRegulationEntity, SeamanRegulationAdapter.ViewHolder>(item,adapter){
        var ll: LinearLayout? = item.findViewById(R.id.ll)
        var tv: TextView? = item.findViewById(R.id.tv)
    }
}
