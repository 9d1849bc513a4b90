/*
 * Shows a ship's refuel and maintenance record lists as two swipeable tabs, with a start/end date
 * range and buttons to query or add records. start() passes the ship as a serializable extra, and
 * init reads it back. init then builds both fragments, wires the pager and tabs, shows the default
 * range and registers the click listeners. The pager's current index decides which fragment a
 * query refreshes and which add screen the floating button opens. Returning to the screen
 * refreshes both fragments.
 */
package com.quaroren.seaman.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.quaroren.seaman.R
import com.quaroren.seaman.ui.fragment.MaintainRecordFragment
import com.quaroren.seaman.ui.fragment.RefuelRecordFragment
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.MyShipEntity
import com.jalravex.fast.frame.fastlib.ui.adapter.CustomFragmentPagerAdapter
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_standing_book_maintain.*

class StandingBookMaintainActivity : BaseActivity() {
    // These date parts are the start picker's initial selection, and each pick overwrites them, so
    // reopening the dialog shows the last chosen start.
    var sYear: Int = TimeUtil.currentYear()
    var sMonth: Int = TimeUtil.currentMonth()
    var sDay: Int = TimeUtil.currentDay()
    var eYear: Int = TimeUtil.currentYear()
    var eMonth: Int = TimeUtil.currentMonth()
    var eDay: Int = TimeUtil.currentDay()
    // The default start is 30 days back: 30*24*60*60*1000 = 2,592,000,000 ms, which is beyond
    // Int's 2,147,483,647, so the trailing L keeps the product a Long.
    var startTime: String = TimeUtil.dateForTimeMillis(TimeUtil.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L)
    var endTime: String = TimeUtil.currentDate()
    // Delegates.notNull throws if read before assignment; init assigns both fragments before any
    // listener or onResume can use them.
    var mFragmentRefuel: RefuelRecordFragment by Delegates.notNull()
    var mFragmentMaintain: MaintainRecordFragment by Delegates.notNull()
    var firstIn = true
    var mShipEntity : MyShipEntity by Delegates.notNull()
    companion object {
        fun start(context: Context, shipEntity: MyShipEntity) {
            val intent = Intent(context, StandingBookMaintainActivity::class.java)
            intent.putExtra("start_model", shipEntity)
            context.startActivity(intent)
        }
    }

    override fun init(saveInstanceState: Bundle?) {
        title = "台账维护"
        // The screen must be launched through start(): a missing extra gives null, and the cast to
        // the non-null type throws.
        mShipEntity = intent.getSerializableExtra("start_model") as MyShipEntity
        mFragmentRefuel = RefuelRecordFragment()
        mFragmentMaintain = MaintainRecordFragment()
        // The list order fixes the page indexes: 0 is refuel and 1 is maintenance, which btn_query
        // and fab rely on.
        vp.adapter = CustomFragmentPagerAdapter(supportFragmentManager, arrayListOf<Fragment>(mFragmentRefuel, mFragmentMaintain))
        (vp.adapter as CustomFragmentPagerAdapter).setTitles(arrayListOf("加油记录", "维修记录"))
        tab.setupWithViewPager(vp)
        tv_start_time.text = startTime
        tv_end_time.text = endTime
        initListener()
    }

    fun initListener() {
        ll_start_time.setOnClickListener {
            DialogUtil.showDatePickerDialog(activity, sYear, sMonth, sDay, object : IDialogInterface.OnDatePickListener {
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                    sYear = year
                    sMonth = month
                    sDay = day
                    tv_start_time.text = date
                    startTime = date
                }
            })
        }
        ll_end_time.setOnClickListener {
            DialogUtil.showDatePickerDialog(activity, eYear, eMonth, eDay, object : IDialogInterface.OnDatePickListener {
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                    eYear = year
                    eMonth = month
                    eDay = day
                    tv_end_time.text = date
                    endTime = date
                }
            })
        }

        btn_query.setOnClickListener {
            // Any page other than 0 is treated as the maintenance tab.
            if (vp.currentItem == 0) {
                mFragmentRefuel.refresh()
            } else {
                mFragmentMaintain.refresh()
            }
        }
        fab.setOnClickListener {
            if (vp.currentItem == 0) {
                AddRefuelRecordActivity.start(context, mShipEntity)
            } else {
                AddMaintainRecordActivity.start(context, mShipEntity)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both lists are refreshed only when coming back to this screen, not on the first resume
        if (firstIn) {
            // Clearing the flag makes every later resume, such as coming back from an add screen,
            // reload both lists.
            firstIn = false
        } else {
            mFragmentRefuel.refresh()
            mFragmentMaintain.refresh()
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_standing_book_maintain
    }
}
