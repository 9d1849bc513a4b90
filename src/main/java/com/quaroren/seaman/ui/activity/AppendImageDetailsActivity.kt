/*
 * Shows up to six images carried by an AppendImageEntity and opens ShowImageActivity for an image
 * when its view is tapped. start packs the entity under "start_model". init first reads it back in
 * initUI and loads each non-null image into iv_1 to iv_6, then wires six click listeners that read
 * the same stored entity.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.entity.AppendImageEntity
import com.jalravex.fast.frame.fastlib.ui.activity.ShowImageActivity
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import kotlinx.android.synthetic.main.activity_append_image_details.*
import kotlin.properties.Delegates

class AppendImageDetailsActivity : BaseActivity() {

    companion object {
        /**
         * The extra key must stay equal to the one read back in initUI.
         */
        fun start(context: Context,data: AppendImageEntity){
            val intent = Intent(context, AppendImageDetailsActivity::class.java)
            intent.putExtra("start_model",data)
            context.startActivity(intent)
        }
    }

    /**
     * Delegates.notNull throws if read before initUI assigns it; the click handlers only read it
     * on a tap, after init has run.
     */
    var entity by Delegates.notNull<AppendImageEntity>()

    override fun init(saveInstanceState: Bundle?) {
        initUI()
        initListener()
    }

    private fun initListener() {
        iv_1.setOnClickListener {
            ShowImageActivity.start(context,noNull(entity.img1))
        }
        iv_2.setOnClickListener {
            ShowImageActivity.start(context,noNull(entity.img2)) }
        iv_3.setOnClickListener {
            ShowImageActivity.start(context,noNull(entity.img3))
        }
        iv_4.setOnClickListener {
            ShowImageActivity.start(context,noNull(entity.img4))
        }
        iv_5.setOnClickListener {
            ShowImageActivity.start(context,noNull(entity.img5))
        }
        iv_6.setOnClickListener {
            ShowImageActivity.start(context,noNull(entity.img6))
        }
    }

    private fun initUI() {
        // If the extra is absent, casting null to the non-null type throws, so this screen must be
        // opened with an entity.
        entity = intent.getParcelableExtra<Parcelable>("start_model") as AppendImageEntity
        // A null image field skips loading, so that view keeps whatever its layout shows.
        entity.img1?.let { ImageLoader.with(context).load(it).into(iv_1) }
        entity.img2?.let { ImageLoader.with(context).load(it).into(iv_2) }
        entity.img3?.let { ImageLoader.with(context).load(it).into(iv_3) }
        entity.img4?.let { ImageLoader.with(context).load(it).into(iv_4) }
        entity.img5?.let { ImageLoader.with(context).load(it).into(iv_5) }
        entity.img6?.let { ImageLoader.with(context).load(it).into(iv_6) }
    }

    override fun layoutRes() = R.layout.activity_append_image_details
}
