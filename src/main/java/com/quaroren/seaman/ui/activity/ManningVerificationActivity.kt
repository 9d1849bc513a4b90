/*
 * Shows the two crew-check pages, clock-in verification and clock-in records, as swipeable tabs
 * that share one search box. Each text change only copies the query into both fragments'
 * searchData. A fetch happens only when the keyboard search action or the search icon calls
 * search. search then asks just the visible page's fragment to reload. Both fragments must be set
 * in init before any listener fires.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.ClockRecordFragment
import com.quaroren.seaman.ui.fragment.ClockVerificationListFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter
import com.jalravex.fast.frame.fastlib.util.EditUtil

import kotlin.properties.Delegates

class ManningVerificationActivity : BaseActivity() {
    /**
     * Delegates.notNull makes reading either fragment before init assigns it throw; listeners can
     * only fire after init, so they always see both.
     */
    var clockVerificationFragment: ClockVerificationListFragment by Delegates.notNull()
    var clockRecordFragment: ClockRecordFragment by Delegates.notNull()

    override fun init(saveInstanceState: Bundle?) {
        setTitle("配员核查")
        clockVerificationFragment = ClockVerificationListFragment.getInstance()
        clockRecordFragment = ClockRecordFragment.getInstance()
        // List order fixes the page index: 0 is verification and 1 is records, and both the titles
        // and search rely on this order.
        val fragmentAdapter: CustomFragmentPagerAdapter = CustomFragmentPagerAdapter(
            supportFragmentManager, arrayListOf(clockVerificationFragment, clockRecordFragment)
        )
        fragmentAdapter.setTitles(arrayListOf("核查打卡","打卡记录"))
        findViewById<ViewPager>(R.id.vp).adapter = fragmentAdapter
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ViewPager>(R.id.vp))
        //搜索事件
        EditUtil.setOnTextChangeListener(findViewById<EditText>(R.id.et_search),object : EditUtil.OnTextChangeListener{
            override fun onTextChanged(data: String, start: Int, before: Int, count: Int) {
                // Both fragments get the text even though only one is visible, so switching tabs
                // keeps the same query; no data is loaded here.
                clockVerificationFragment.searchData = data
                clockRecordFragment.searchData = data
            }

        })
        // Only the IME search action is consumed and triggers search; any other action returns
        // false so the default handling still runs.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                search()
                return@setOnEditorActionListener true
            }
            false
        }
        findViewById<ImageView>(R.id.iv_search).setOnClickListener{
            search()
        }
    }

    private fun search(){
        // Index 0 is the verification page, and any other index means the records page, matching
        // the adapter order.
        if (findViewById<ViewPager>(R.id.vp).currentItem == 0) {
            clockVerificationFragment.getData()
        } else {
            clockRecordFragment.getData()
        }
    }


    override fun layoutRes(): Int {
        return R.layout.activity_manning_verification
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ManningVerificationActivity::class.java))
        }
    }
}
