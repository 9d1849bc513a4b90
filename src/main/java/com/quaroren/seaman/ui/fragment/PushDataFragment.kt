/*
 * Lets the user choose a start date and an end date through two date picker dialogs, and shows
 * each choice in its label. Each range end keeps its own year, month and day fields, which seed
 * its dialog and are overwritten by each pick. As a result, a dialog reopens at the last date
 * chosen for that end. initData must run before any click, because it is what attaches the
 * listeners and fills both labels with the current time.
 */
package com.quaroren.seaman.ui.fragment

import android.os.Bundle
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil
import kotlinx.android.synthetic.main.fragment_push_data.*

class PushDataFragment : BaseFragment() {
    // All six fields start at today, so the first opening of either dialog lands on the current
    // date.
    var yearStart = TimeUtil.currentYear()
    var monthStart = TimeUtil.currentMonth()
    var dayStart = TimeUtil.currentDay()
    var yarEnd = TimeUtil.currentYear()
    var monthEnd = TimeUtil.currentMonth()
    var dayEnd = TimeUtil.currentDay()
    override fun initData(saveInstanceState: Bundle?) {
        initListener()
        // Both labels show the formatted current moment until the user picks, matching the fields
        // set to today.
        tv_start_time.text = TimeUtil.dateForTimeMillis(TimeUtil.currentTimeMillis())
        tv_end_time.text = TimeUtil.dateForTimeMillis(TimeUtil.currentTimeMillis())
    }

    private fun initListener() {
        ll_start_time.setOnClickListener {
            // Opens at the stored start values, so a second opening shows the date picked last
            // rather than today.
            DialogUtil.showDatePickerDialog(activity,
                    yearStart,
                    monthStart,
                    dayStart,
                    object : IDialogInterface.OnDatePickListener {
                        override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                            this@PushDataFragment.yearStart = year
                            this@PushDataFragment.monthStart = month
                            this@PushDataFragment.dayStart = day
                            // The label takes the string the dialog supplies; the three fields
                            // only serve to seed the next opening.
                            tv_start_time.text = date
                        }
                    })
        }
        ll_end_time.setOnClickListener {
            // Reads and writes only the end fields, so picking an end date never changes the start
            // selection.
            DialogUtil.showDatePickerDialog(activity,
                    yarEnd,
                    monthEnd,
                    dayEnd,
                    object : IDialogInterface.OnDatePickListener {
                        override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                            this@PushDataFragment.yarEnd = year
                            this@PushDataFragment.monthEnd = month
                            this@PushDataFragment.dayEnd = day
                            tv_end_time.text = date
                        }
                    })
        }
    }

    override fun layoutRes(): Int {
        return R.layout.fragment_push_data
    }
}
