/*
 * Adapter base where subclasses create typed view holders; the adapter keeps a private list that
 * refreshRes replaces wholesale, and a null list clears it.
 */
package com.jalravex.fast.frame.fastlib.base

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

/**
 * VH is bounded by its own holder type, so holder and adapter agree on T and VH.
 */
abstract class BaseRecyclerViewAdapter<T, VH : BaseRecyclerViewAdapter.BaseViewHolder<T, VH>>(val context: Context) :
    RecyclerView.Adapter<VH>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    private val data = mutableListOf<T>()

    fun getItem(position: Int): T? = data.getOrNull(position)

    fun refreshRes(list: List<T>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    open class BaseViewHolder<T, VH : BaseViewHolder<T, VH>>(itemView: View, adapter: BaseRecyclerViewAdapter<T, VH>) :
        RecyclerView.ViewHolder(itemView)
}
