/*
 * A tabbed screen of four help pages, each a fragment in a ViewPager whose TabLayout takes its
 * labels from the adapter. Callers can pass a "position" extra to open on a given tab.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.InfoPublishListFragment
import com.quaroren.seaman.ui.fragment.MaritimeRegulationFragment
import com.quaroren.seaman.ui.fragment.PushInfoFragment
import com.quaroren.seaman.ui.fragment.SafeEduFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_help_shipping_info.*

class HelpShippingInfoActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, HelpShippingInfoActivity::class.java))
        }
    }

    override fun init(saveInstanceState: Bundle?) {

        setTitle("航行帮助")

        val list = arrayListOf<Fragment>(
            MaritimeRegulationFragment(),
            SafeEduFragment(),
            PushInfoFragment(),
            InfoPublishListFragment()
        )

        // With four pages, a limit of 3 keeps every page alive, so switching tabs never recreates
        // a fragment.
        vp.offscreenPageLimit = 3

        vp.adapter = CustomFragmentPagerAdapter(supportFragmentManager, list)

        (vp.adapter as CustomFragmentPagerAdapter).setTitles(
            arrayListOf(
                "海事法规",
                "安全教育",
                "推送信息",
                "信息发布"
            )
        )

        tab.setupWithViewPager(vp)

        val position = intent.getIntExtra("position", 0)
        // An absent extra defaults to the first tab. Passing false jumps straight there without
        // the scroll animation.
        vp.setCurrentItem(position, false)

    }

    override fun layoutRes(): Int {
        return R.layout.activity_help_shipping_info
    }
}
