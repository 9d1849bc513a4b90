/*
 * Shows the user's own ships and friends' ships on two swipeable tabs. An add button in the top
 * bar opens the add screen that matches the current tab. Both fragments are created in init and
 * kept in fields. This lets onResume ask them to reload their data on every return to this screen
 * after the first.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.MyFriendShipFragment
import com.quaroren.seaman.ui.fragment.MyShipFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_relevance_ship.*
import kotlin.properties.Delegates

//我的关联船舶
class RelevanceShipActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RelevanceShipActivity::class.java))
        }
    }

    /**
     * Delegates.notNull throws if this is read before init assigns it, so onResume relies on init
     * having run first.
     */
    var shipFragment: MyShipFragment by Delegates.notNull()
    var friendShipFragment: MyFriendShipFragment by Delegates.notNull()
    /**
     * True only until the first onResume, which skips the reload.
     */
    var fristIn = true  //标记是否是第一次进该页面

    override fun layoutRes(): Int {
        return R.layout.activity_relevance_ship
    }

    override fun init(saveInstanceState: Bundle?) {
        setTitle("关联船舶")
        tb.addRightTextButton("添加", R.id.id_topbar_right_text).setOnClickListener {
            // Page 0 is shipFragment, so any other page opens the friend screen.
            if (vp.currentItem != 0) {
                AddFriendActivity.start(context)
            } else {
                AddShipActivity.start(context)
            }
        }
        shipFragment = MyShipFragment()
        friendShipFragment = MyFriendShipFragment()
        val adapter = CustomFragmentPagerAdapter(supportFragmentManager, arrayListOf<Fragment>(shipFragment, friendShipFragment))
        adapter.setTitles(arrayListOf("我的船舶", "好友船舶"))
        vp.adapter = adapter
        tab.setupWithViewPager(vp)
    }

    override fun onResume() {
        super.onResume()
        // Later resumes, such as coming back from an add screen, refresh both lists.
        if (!fristIn) {
            shipFragment.getData()
            friendShipFragment.getData()
        } else {
            fristIn = false
        }
    }
}
