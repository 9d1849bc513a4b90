/*
 * Backs an ExpandableListView. Each friend is a group that shows a name and phone number, and the
 * entries of that friend's shipList are its children, showing ship names. data is the adapter's
 * own list, and refreshRes replaces its contents in place. Ids are plain positions and
 * hasStableIds is false, so the view does not rely on ids across refreshes.
 */
package com.quaroren.seaman.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.entity.MyFriendEntity

/**
 * Friends as groups, each with the ships they share as children.
 */
class MyFriendAdapter(val data: ArrayList<MyFriendEntity>, val context: Context) : BaseExpandableListAdapter() {

    fun refreshRes(list: ArrayList<MyFriendEntity>?) {
        data.clear()
        // A null list leaves the adapter empty.
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getGroupCount() = data.size

    /**
     * A friend with a null shipList reports no children, so getChild is not called for that group.
     */
    override fun getChildrenCount(groupPosition: Int) = data[groupPosition].shipList?.size ?: 0

    override fun getGroup(groupPosition: Int) = data[groupPosition]

    /**
     * The !! is covered by getChildrenCount, which reports 0 children for a null shipList.
     */
    override fun getChild(groupPosition: Int, childPosition: Int) = data[groupPosition].shipList!![childPosition]

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun hasStableIds() = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are reused without a holder, so each bind looks up the TextViews again.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_my_friend, parent, false)
        val item = getGroup(groupPosition)
        view.findViewById<TextView>(R.id.tv_name).text = item.crewname
        view.findViewById<TextView>(R.id.tv_phone).text = item.phonenum
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_friend_ship, parent, false)
        view.findViewById<TextView>(R.id.tv).text = getChild(groupPosition, childPosition).shipName
        return view
    }
}
