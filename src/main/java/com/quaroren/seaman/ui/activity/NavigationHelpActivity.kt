/*
 * Shows a screen with two tabs, seaman regulations and pushed information, each a fragment paged
 * by a ViewPager that the TabLayout follows.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.PushDataFragment
import com.quaroren.seaman.ui.fragment.SeamanRegulationFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_navigation_help.*

/*** 功    能 航行帮助：船员版法规、推送信息
 */
class NavigationHelpActivity : BaseActivity() {

    override fun layoutRes(): Int {
        return R.layout.activity_navigation_help
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("航行帮助")
        val adapter = CustomFragmentPagerAdapter(supportFragmentManager, getFragments())
        // The titles are listed in the same order as the fragments from getFragments, so index 0
        // and index 1 match up.
        adapter.setTitles(arrayListOf("船员版法规", "推送信息"))
        vp.adapter = adapter
        // Linked after the adapter is set so the tabs are built from its pages.
        tab.setupWithViewPager(vp)
    }

    // Creates new fragment instances on each call, and their order fixes the tab order.
    private fun getFragments(): ArrayList<Fragment> {
        val list = ArrayList<Fragment>()
        list.add(SeamanRegulationFragment())
        list.add(PushDataFragment())
        return list
    }

    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, NavigationHelpActivity::class.java))
        }

    }


}
