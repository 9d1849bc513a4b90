/*
 * Hosts two pages in vp, WeatherFragment at index 0 and HydrologyFragment at index 1, and switches
 * between them with the tab views tv_tqcx and tv_swcx. Each tab handler highlights itself with
 * main_color, resets the other tab to dark_turquoise and jumps to its page without animation.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.WeatherFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

import kotlinx.android.synthetic.main.activity_weather.*

/**
 * 天气预报+水文预报
 */
class WeatherActivity : BaseActivity() {
    override fun init(saveInstanceState: Bundle?) {
        vp.adapter = mAdapter
        vp.setNoScroll(true)
        tv_tqcx.setOnClickListener {
            tv_tqcx.setBackgroundColor(resources.getColor(R.color.main_color))
            tv_swcx.setBackgroundColor(resources.getColor(R.color.dark_turquoise))
            vp.setCurrentItem(0,false)
        }
        tv_swcx.setOnClickListener {
            tv_tqcx.setBackgroundColor(resources.getColor(R.color.dark_turquoise))
            tv_swcx.setBackgroundColor(resources.getColor(R.color.main_color))
            vp.setCurrentItem(1,false)
        }
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun layoutRes(): Int {
        // This runs before the layout id is returned and makes the status bar translucent, so the
        // content can draw behind it.
        QMUIStatusBarHelper.translucent(this)
        return R.layout.activity_weather
    }

    companion object {
        fun start(context: Context){
            val intent = Intent(context,WeatherActivity::class.java)
            context.startActivity(intent)
        }
    }

    // The adapter is built on first access from init. The list order must match the indexes 0 and
    // 1 used by the tab handlers.
    private val mAdapter by lazy {
        val fragments = arrayListOf<Fragment>(WeatherFragment(), HydrologyFragment())
        CustomFragmentPagerAdapter(supportFragmentManager, fragments)
    }
}
