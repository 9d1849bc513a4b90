/*
 * Lets the user pick a start date and an end date for daily data. Each date has its own year,
 * month and day fields, which seed a date picker dialog. A pick writes the chosen values back to
 * those fields and shows the picker's formatted date string in the matching text view. initData
 * wires the two click listeners and fills both text views with today's date.
 */
package com.quaroren.seaman.ui.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil

/**
 * 日常数据 fragment：选择开始与结束日期
 */
class DataRoutineSimpleFragment : BaseFragment() {

    override fun layoutRes() = R.layout.fragment_data_routine_simple

    /**
     * Both labels show the current time as formatted by TimeUtil. The picker fields were set when
     * the instance was built, so the labels and the fields differ only if the date changed in
     * between.
     */
    override fun initData(saveInstanceState: Bundle?) {
        initListener()
        view!!.findViewById<TextView>(R.id.tv_start_time).text = TimeUtil.dateForTimeMillis(TimeUtil.currentTimeMillis())
        view!!.findViewById<TextView>(R.id.tv_end_time).text = TimeUtil.dateForTimeMillis(TimeUtil.currentTimeMillis())
    }

    /**
     * These fields seed the start picker and keep its last pick. Nothing here compares them with
     * the end fields.
     */
    var yearStart = TimeUtil.currentYear()
    var monthStart = TimeUtil.currentMonth()
    var dayStart = TimeUtil.currentDay()

    var yarEnd = TimeUtil.currentYear()
    var monthEnd = TimeUtil.currentMonth()
    var dayEnd = TimeUtil.currentDay()

    private fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.ll_start_time).setOnClickListener {
            DialogUtil.showDatePickerDialog(activity, yearStart, monthStart, dayStart,
                object : IDialogInterface.OnDatePickListener {
                    override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                        yearStart = year
                        monthStart = month
                        dayStart = day
                        view!!.findViewById<TextView>(R.id.tv_start_time).text = date
                    }
                })
        }
        view!!.findViewById<LinearLayout>(R.id.ll_end_time).setOnClickListener {
            DialogUtil.showDatePickerDialog(activity, yarEnd, monthEnd, dayEnd,
                object : IDialogInterface.OnDatePickListener {
                    override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                        yarEnd = year
                        monthEnd = month
                        dayEnd = day
                        view!!.findViewById<TextView>(R.id.tv_end_time).text = date
                    }
                })
        }
    }
}
