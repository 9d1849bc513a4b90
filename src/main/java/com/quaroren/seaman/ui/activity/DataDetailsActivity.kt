/*
 * Shows ship data and seaman data as two swipeable pages linked to a bottom tab bar. The ship code
 * passed to start travels as the "data" extra into getFragments and is handed only to the ship
 * fragment, in its arguments.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.chaychan.library.BottomBarLayout
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.DataSeamanFragment
import com.quaroren.seaman.ui.fragment.DataShipFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter

/**
 * 数据查询
 */
class DataDetailsActivity : BaseActivity() {
    companion object {
        fun start(context: Context, shipCode: String) {
            val intent = Intent(context, DataDetailsActivity::class.java)
            // getFragments reads the code back under this same key.
            intent.putExtra("data", shipCode)
            context.startActivity(intent)
        }
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("数据查询")
        findViewById<ViewPager>(R.id.vp).apply {
            adapter = CustomFragmentPagerAdapter(supportFragmentManager, getFragments())
            // There are only two pages, so this limit keeps both fragments alive while the other
            // page is showing.
            offscreenPageLimit = 5
        }

        findViewById<BottomBarLayout>(R.id.bbl).setViewPager(findViewById(R.id.vp))
    }

    override fun layoutRes() = R.layout.activity_data_details

    private fun getFragments(): ArrayList<Fragment> {
        val inputCode = intent.getStringExtra("data")
        return ArrayList<Fragment>().apply {
            // The ship page gets the code under "data" in its arguments bundle.
            add(DataShipFragment().apply {
                arguments = Bundle().apply {
                    putString("data", inputCode)
                }
            })
            // The seaman page is created without arguments.
            add(DataSeamanFragment())
        }
    }
}
