/*
 * Groups the callbacks that dialogs use to report user choices back to callers. Each nested
 * interface carries one event, and the last four also pass the shown Dialog so the listener can
 * act on it.
 */
package com.jalravex.fast.frame.fastlib.contract.interfacies

import android.app.Dialog
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity

/**
 * Dialog 各种事件接口
 *
 */
interface IDialogInterface {

    /**
     * It is declared as a fun interface, so a Kotlin lambda can stand in for it; the other
     * interfaces here need an object expression.
     */
    fun interface OnConfirmClick {
        fun onClick()
    }

    interface OnDateTimePickerListener {
        fun onDateTimePick(dateTimeEntity : DateTimeEntity)
    }

    interface OnTimePickListener {
        fun onTimePick(hour : Int, minute : Int)
    }

    interface OnDatePickListener {
        fun onDatePick(year : Int, month : Int, day : Int, date : String)
    }

    interface OnInputDialogListener {
        fun onClick(dialog: Dialog, input: String)
    }

    interface OnMultiDialogListener {
        fun onClick(dialog: Dialog, checks: IntArray)
    }

    interface OnMenuListener {
        fun onClick(dialog: Dialog, position: Int)
    }

    interface OnCheckboxListener {
        fun onClick(dialog: Dialog, checked: Boolean)
    }
}
