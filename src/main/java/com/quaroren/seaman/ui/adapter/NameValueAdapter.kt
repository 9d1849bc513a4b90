package com.quaroren.seaman.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.NameValueEntity
import com.jalravex.fast.frame.fastlib.base.BaseRecyclerViewAdapter

class NameValueAdapter(context: Context)
    : BaseRecyclerViewAdapter<NameValueEntity, NameValueAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent keeps its
        // layout params.
        val inflate = inflater.inflate(R.layout.item_line_name_value, parent, false)
        return ViewHolder(inflate, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions without an item leave the row untouched.
        val item = getItem(position)?:return
        holder.tvName?.text = item.name
        holder.tvValue?.text = item.value
        // valueColor is a color resource id. Without one the value takes the name's default
        // color, so a recycled row does not keep the color of an earlier item.
        if (item.valueColor!=null){
            holder.tvValue?.setTextColor(context.resources.getColor(item.valueColor!!))
        } else {
            holder.tvName?.let { holder.tvValue?.setTextColor(it.textColors) }
        }
    }

    class ViewHolder(item: View, adapter: NameValueAdapter) : BaseRecyclerViewAdapter.BaseViewHolder<NameValueEntity, ViewHolder>(item, adapter) {
        var tvName: TextView? = item.findViewById(R.id.tv_name)
        var tvValue: TextView? = item.findViewById(R.id.tv_value)
    }
}
