/*
 * Lists search-history entries in a ListView. refreshRes replaces the rows and addRes appends
 * them, both working on the one data list and ending with notifyDataSetChanged.
 */
package com.quaroren.seaman.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.util.ResUtil
import com.jalravex.fast.frame.fastlib.entity.SearchMainEntity

/**
 * Search-history rows for a ListView: the resource name, with its type icon when it has a type.
 */
class SearchMainAdapter(val context: Context, val data: ArrayList<SearchMainEntity>) : BaseAdapter() {

    fun refreshRes(list: List<SearchMainEntity>?) {
        data.clear()
        // Goes through addRes, so the null check and the notify live in one place. A null list
        // leaves the adapter empty.
        addRes(list)
    }

    fun addRes(list: List<SearchMainEntity>?) {
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false)
        val item = data[position]
        view.findViewById<TextView>(R.id.tv).text = item.resourcename
        val iv = view.findViewById<ImageView>(R.id.iv)
        val type = item.resourcetype
        // INVISIBLE rather than GONE keeps the icon's space, so names stay lined up whether or not
        // a row has a type. VISIBLE has to be set back because views are recycled.
        if (type.isNullOrEmpty()) iv.visibility = View.INVISIBLE else {
            iv.visibility = View.VISIBLE
            iv.setImageResource(ResUtil.getResIdForType(type))
        }
        return view
    }
}
