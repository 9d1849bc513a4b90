package com.jalravex.fast.frame.fastlib.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.jalravex.fast.frame.fastlib.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.constant.ConstantExtra
import com.jalravex.fast.frame.fastlib.entity.ShowImageEntity
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import it.sephiroth.android.library.imagezoom.ImageViewTouch

/**
 * Full-screen zoomable images, paged, opening at the given position.
 */
class ShowImageActivity : BaseActivity() {

    companion object {
        fun start(context: Context, path: String) = start(context, arrayListOf(ShowImageEntity(path)), 0)

        fun start(context: Context, images: ArrayList<ShowImageEntity>, position: Int) {
            context.startActivity(Intent(context, ShowImageActivity::class.java)
                .putExtra(ConstantExtra.DATA_LIST, images).putExtra(ConstantExtra.POSITION, position))
        }
    }

    override fun layoutRes() = R.layout.activity_show_image

    override fun init(savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        val images = intent.getSerializableExtra(ConstantExtra.DATA_LIST) as ArrayList<ShowImageEntity>
        val vp = findViewById<ViewPager>(R.id.vp)
        vp.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageViewTouch(context, null).also {
                container.addView(it, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                ImageLoader.with(context).load(images[position].path).into(it)
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        vp.currentItem = intent.getIntExtra(ConstantExtra.POSITION, 0)
    }
}
