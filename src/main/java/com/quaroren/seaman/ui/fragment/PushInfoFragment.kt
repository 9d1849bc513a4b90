package com.quaroren.seaman.ui.fragment

import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter
import kotlinx.android.synthetic.main.fragment_push_info.*

class PushInfoFragment : BaseFragment() {
    override fun initData(saveInstanceState: Bundle?) {
        vp.setNoScroll(true)
        // Child fragments go through childFragmentManager, so their lifecycle follows this
        // fragment rather than the activity.
        vp.adapter = CustomFragmentPagerAdapter(childFragmentManager, arrayListOf(
                PlatformPushFragment(), ElectronicPushFragment()))
        (vp.adapter as CustomFragmentPagerAdapter).setTitles(arrayListOf(
                "平台推送", "电子推送"
        ))
        // The titles are set before this call because the tab bar builds its tabs from the
        // adapter's page titles here.
        tab.setupWithViewPager(vp)
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_push_info
    }


}
