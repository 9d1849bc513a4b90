/*
 * Lets the user choose a start date and an end date through two date-picker dialogs and shows each
 * choice as text. Both dates are held as year, month and day fields that start at today's values
 * from TimeUtil. Each picker is seeded with its stored fields and writes the picked values back,
 * so reopening a picker starts from the last choice. initData fills both labels with the formatted
 * current time and then wires the click listeners.
 */
package com.quaroren.seaman.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseFragment
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil

class DataRoutineAdminFragment : BaseFragment() {

    /**
     * Start date parts, initialised to today and changed only by the start picker's callback.
     */
    var yearStart: Int = TimeUtil.currentYear()
    var monthStart: Int = TimeUtil.currentMonth()
    var dayStart: Int = TimeUtil.currentDay()

    /**
     * End date parts, initialised to today and kept separately from the start fields. They are
     * changed only by the end picker's callback.
     */
    var yarEnd: Int = TimeUtil.currentYear()
    var monthEnd: Int = TimeUtil.currentMonth()
    var dayEnd: Int = TimeUtil.currentDay()

    /**
     * Uses view!!, so it must run after the fragment's view exists. Both labels show the current
     * time formatted by TimeUtil until a date is picked.
     */
    override fun initData(saveInstanceState: Bundle?) {
        initListener()
        view!!.findViewById<TextView>(R.id.tv_start_time).text =
            TimeUtil.dateForTimeMillis(TimeUtil.currentTimeMillis())
        view!!.findViewById<TextView>(R.id.tv_end_time).text =
            TimeUtil.dateForTimeMillis(TimeUtil.currentTimeMillis())
    }

    private fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.ll_start_time).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                DialogUtil.showDatePickerDialog(
                    activity, yearStart, monthStart, dayStart,
                    object : IDialogInterface.OnDatePickListener {
                        override fun onDatePick(
                            year: Int,
                            month: Int,
                            day: Int,
                            date: String
                        ) {
                            // Storing the picked parts makes the next opening of this dialog start
                            // at the chosen date instead of today.
                            yearStart = year
                            monthStart = month
                            dayStart = day
                            // The label shows the date string supplied by the dialog, not one
                            // built here from the three numbers.
                            view!!.findViewById<TextView>(R.id.tv_start_time).text = date
                        }
                    })
            }
        })

        view!!.findViewById<LinearLayout>(R.id.ll_end_time).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                DialogUtil.showDatePickerDialog(
                    activity, yarEnd, monthEnd, dayEnd,
                    object : IDialogInterface.OnDatePickListener {
                        override fun onDatePick(
                            year: Int,
                            month: Int,
                            day: Int,
                            date: String
                        ) {
                            // This mirrors the start picker, but it writes only to the end fields
                            // and the end label.
                            yarEnd = year
                            monthEnd = month
                            dayEnd = day
                            view!!.findViewById<TextView>(R.id.tv_end_time).text = date
                        }
                    })
            }
        })

        view!!.findViewById<Button>(R.id.btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

            }
        })

    }

    override fun layoutRes(): Int {
        return R.layout.fragment_data_routine_admin
    }
}
