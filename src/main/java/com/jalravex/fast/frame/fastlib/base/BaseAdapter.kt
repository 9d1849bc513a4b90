/*
 * A RecyclerView adapter for a single row layout whose binding is a caller-supplied lambda. The
 * data list is the caller's own instance, so changes made through either side are shared. Every
 * mutating helper calls notifyDataSetChanged, which redraws all rows.
 */
package com.jalravex.fast.frame.fastlib.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

open class BaseAdapter<T>(
    context: Context,
    private val layoutId: Int,
    val data: MutableList<T>,
    private val bind: (View, T?, Int) -> Unit
) : RecyclerView.Adapter<BaseAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(inflater.inflate(layoutId, parent, false))

    /**
     * getOrNull hands bind a null item instead of throwing if the position runs past the list.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = bind(holder.itemView, data.getOrNull(position), position)

    override fun getItemCount() = data.size

    /**
     * A null list empties the adapter.
     */
    fun refreshRes(list: List<T>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun addRes(list: List<T>?) {
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun addRes(item: T) {
        data.add(item)
        notifyDataSetChanged()
    }

    fun removeRes(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }
}
