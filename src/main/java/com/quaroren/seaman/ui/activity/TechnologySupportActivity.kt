/*
 * Screen with a technical-support title that inflates its layout and attaches click handlers to
 * three group entries. It is opened through the companion start helper.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import kotlinx.android.synthetic.main.activity_technology_support.*

class TechnologySupportActivity : BaseActivity() {
    companion object {

        /**
         * 启动TechnologySupportActivity
         */
        fun start(context: Context) {
            // No extras are passed, so every launch shows the same content.
            val intent = Intent(context, TechnologySupportActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun init(saveInstanceState: Bundle?) {
        title = "技术支持"

        tv_group_1.setOnClickListener {

        }

        tv_group_2.setOnClickListener {

        }

        tv_group_3.setOnClickListener {

        }
    }

    override fun layoutRes() = R.layout.activity_technology_support

}
