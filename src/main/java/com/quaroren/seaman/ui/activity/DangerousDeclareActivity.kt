/*
 * Hosts the fluid and solid declaration forms as two tabs of a ViewPager and opens on the tab
 * chosen by the boolean extra "data" set in start.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.DeclareFluidFragment
import com.quaroren.seaman.ui.fragment.DeclareSolidFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_dangrous_declare.*

class DangerousDeclareActivity : BaseActivity() {

    override fun layoutRes(): Int = R.layout.activity_dangrous_declare

    override fun init(saveInstanceState: Bundle?) {
        title = "危险品船舶申报"
        val adapter = CustomFragmentPagerAdapter(supportFragmentManager, getFragments())
        adapter.setTitles(arrayListOf("散装液体物资", "包装固体/散装货物"))
        vp.adapter = adapter
        tab.setupWithViewPager(vp)
        // An absent extra defaults to true, which shows the first tab, the fluid form; the false
        // argument switches pages without a scroll animation.
        if (intent.getBooleanExtra("data", true)) {
            vp.setCurrentItem(0, false)
        } else {
            vp.setCurrentItem(1, false)
        }
    }

    // This order must match the titles set in init and the indices 0 and 1 chosen from the extra.
    private fun getFragments(): ArrayList<Fragment> {
        val list = ArrayList<Fragment>()
        list.add(DeclareFluidFragment())
        list.add(DeclareSolidFragment())
        return list
    }

    companion object {
        fun start(context: Context, isSolid: Boolean) {
            val intent = Intent(context, DangerousDeclareActivity::class.java)
            intent.putExtra("data", isSolid)
            context.startActivity(intent)
        }
    }
}
