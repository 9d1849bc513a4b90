/*
 * Shows two fragments, a reminder list and a full list, as tabbed pages of a ViewPager that share
 * one search box. Each text change copies the query into both fragments' searchData, but only the
 * search icon or the keyboard's search action starts a fetch, and only for the page currently
 * shown. When the activity resumes after its first appearance, both fragments reload.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.TJListFragment
import com.quaroren.seaman.ui.fragment.TJRemindFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter
import com.jalravex.fast.frame.fastlib.util.EditUtil
import kotlinx.android.synthetic.main.activity_tjtrlist.*
import kotlin.properties.Delegates

/**
 * Class Note:
 * 通检通认列表
 *
 * @see TJRemindFragment
 * @see TJListFragment
 *
 */
class TJTRListActivity : BaseActivity() {
    companion object {

        /**
         * 启动TJTRListActivity
         */
        fun start(context: Context) {
            val intent = Intent(context, TJTRListActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Delegates.notNull makes any read before init assigns these throw, which is why the listeners
     * are attached only after the assignments below.
     */
    var tjRemindFragment : TJRemindFragment by Delegates.notNull()
    var tjListFragment : TJListFragment by Delegates.notNull()
    /**
     * Tells the first onResume, which follows init, apart from later returns to this screen.
     */
    var mFirstIn = true

    override fun init(saveInstanceState: Bundle?) {
        title = "通检通认"

        tjRemindFragment = TJRemindFragment.getInstance()
        tjListFragment = TJListFragment.getInstance()

        val fragmentManager = supportFragmentManager
        // List order fixes the page indices: 0 is the reminder fragment and 1 the list, matching
        // the titles and the index check in search().
        val fragmentList = arrayListOf<Fragment>(tjRemindFragment, tjListFragment)
        val pagerAdapter = CustomFragmentPagerAdapter(fragmentManager, fragmentList).apply {
            setTitles(arrayListOf("通检提醒", "通检列表"))
        }
        vp.adapter = pagerAdapter
        tab.setupWithViewPager(vp)

        EditUtil.setOnTextChangeListener(et_search, object : EditUtil.OnTextChangeListener {
            // Only stores the text; no request is made until search() runs.
            override fun onTextChanged(data: String, start: Int, before: Int, count: Int) {
                tjRemindFragment.searchData = data
                tjListFragment.searchData = data
            }

        })

        iv_search.setOnClickListener { search() }

        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the search action; any other action falls through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    search()

                    return true
                }
                return false
            }
        })
    }

    private fun search() {
        // Page 0 is the reminder tab; any other index refreshes the list tab.
        if (vp.currentItem == 0) {
            tjRemindFragment.getData()
        } else {
            tjListFragment.getData()
        }
    }

    override fun layoutRes() = R.layout.activity_tjtrlist

    override fun onResume() {
        super.onResume()

        if (mFirstIn) {
            // 第一次进入
            mFirstIn = false
        } else {
            // 从别处切换回来，进行刷新
            tjRemindFragment.getData()
            tjListFragment.getData()
        }

    }

}
