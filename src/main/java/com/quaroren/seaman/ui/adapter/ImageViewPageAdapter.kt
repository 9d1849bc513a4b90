/*
 * A pager adapter over a fixed list of prebuilt ImageViews. Each page's view also serves as its
 * key object, so isViewFromObject compares the two directly. Page clicks report their position to
 * an optional listener.
 */
package com.quaroren.seaman.ui.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jalravex.fast.frame.fastlib.contract.interfacies.OnClickOfPositionListener

class ImageViewPageAdapter(var data: ArrayList<ImageView>) : PagerAdapter() {
    private var onClickListener: OnClickOfPositionListener? = null
    fun setOnClickListener(l: OnClickOfPositionListener) { onClickListener = l }
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return data.size
    }


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The view is found by position in data, not taken from obj, so data must still hold it at
        // that position.
        container.removeView(data[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = data[position]
        // The listener is read at click time, so one set after the pages were built still gets the
        // click.
        view.setOnClickListener { onClickListener?.onClick(position) }
        container.addView(view)
        return view
    }
}
