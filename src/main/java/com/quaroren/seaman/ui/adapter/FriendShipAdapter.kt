/*
 * A recycler adapter for FriendShipEntity rows. onCreateViewHolder inflates item_friend_ship, and
 * the holder looks up its iv image and tv text views. onBindViewHolder returns when there is no
 * item at the position and writes nothing to the views.
 */
package com.quaroren.seaman.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.entity.FriendShipEntity
import com.jalravex.fast.frame.fastlib.base.BaseRecyclerViewAdapter

class FriendShipAdapter(context: Context)
    : BaseRecyclerViewAdapter<FriendShipEntity, FriendShipAdapter.ViewHolder>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = inflater.inflate(R.layout.item_friend_ship, parent, false)
        return ViewHolder(inflate, this)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        getItem(position)?:return

    }

    class ViewHolder(item: View,adapter: FriendShipAdapter) : BaseRecyclerViewAdapter.BaseViewHolder<FriendShipEntity, FriendShipAdapter.ViewHolder>(item,adapter){
        /**
         * Nullable because findViewById gives null when the layout lacks the id.
         */
        var iv: ImageView? = item.findViewById(R.id.iv)
        var tv: TextView? = item.findViewById(R.id.tv)
    }
}
