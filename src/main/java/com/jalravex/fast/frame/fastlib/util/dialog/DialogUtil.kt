package com.jalravex.fast.frame.fastlib.util.dialog

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AlertDialog
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.jalravex.fast.frame.fastlib.contract.interfacies.IDialogInterface
import com.jalravex.fast.frame.fastlib.entity.DateTimeEntity
import com.jalravex.fast.frame.fastlib.util.TimeUtil
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import java.util.Calendar
import java.util.Locale

/**
 * Keeps the last dialog it showed, so dismissDialog() can close it. Months are 1-based, as in
 * TimeUtil; only the platform date picker sees 0-based months.
 */
object DialogUtil {

    interface OnSheetItemClickListener {
        fun onClick(dialog: Dialog, position: Int, tag: String)
    }

    private var dialog: Dialog? = null

    private fun <D : Dialog> keep(d: D): D = d.also { dialog = it; it.show() }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /** An empty cancelText shows no cancel button. */
    fun showNormalDialog(
        activity: Activity?, title: String, msg: String, confirmText: String, listener: QMUIDialogAction.ActionListener,
        cancelText: String = "取消", cancelable: Boolean = true
    ) {
        val builder = QMUIDialog.MessageDialogBuilder(activity ?: return).setTitle(title).setMessage(msg).setCancelable(cancelable)
        if (cancelText.isNotEmpty()) builder.addAction(cancelText) { d, _ -> d.dismiss() }
        keep(builder.addAction(confirmText, listener).create())
    }

    fun showMenuDialog(activity: Activity?, items: Array<String>, l: DialogInterface.OnClickListener) {
        keep(AlertDialog.Builder(activity ?: return).setItems(items, l).create())
    }

    fun showMenuDialog(activity: Activity?, items: List<String>, l: DialogInterface.OnClickListener) =
        showMenuDialog(activity, items.toTypedArray(), l)

    fun showInputDialog(activity: Activity?, title: String, hint: String, confirmText: String, l: IDialogInterface.OnInputDialogListener) {
        val et = EditText(activity ?: return).apply { this.hint = hint }
        keep(AlertDialog.Builder(activity).setTitle(title).setView(et).setNegativeButton("取消", null)
            .setPositiveButton(confirmText) { d, _ -> l.onClick(d as Dialog, et.text.toString()) }.create())
    }

    fun showCheckMultiDialog(activity: Activity, items: Array<String>, confirmText: String, title: String, l: IDialogInterface.OnMultiDialogListener) {
        keep(AlertDialog.Builder(activity).setTitle(title).setMultiChoiceItems(items, null, null)
            .setPositiveButton(confirmText) { d, _ ->
                val lv = (d as AlertDialog).listView
                l.onClick(d, items.indices.filter { lv.isItemChecked(it) }.toIntArray())
            }.create())
    }

    fun showDatePickerDialog(activity: Activity?, year: Int, month: Int, day: Int, l: IDialogInterface.OnDatePickListener) {
        keep(DatePickerDialog(activity ?: return, { _, y, m, d ->
            l.onDatePick(y, m + 1, d, String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d))
        }, year, month - 1, day))
    }

    fun showTimePickerDialog(activity: Activity?, hour: Int, minute: Int, l: IDialogInterface.OnTimePickListener) {
        keep(TimePickerDialog(activity ?: return, { _, h, m -> l.onTimePick(h, m) }, hour, minute, true))
    }

    /** Date, then time; the chosen moment is written into [dt], which is handed back. */
    fun showDateTimePickerDialog(activity: Activity, dt: DateTimeEntity, l: IDialogInterface.OnDateTimePickerListener) {
        val c = Calendar.getInstance().apply { timeInMillis = TimeUtil.millisForDatetime(dt.dateTime) }
        showDatePickerDialog(activity, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
            object : IDialogInterface.OnDatePickListener {
                override fun onDatePick(year: Int, month: Int, day: Int, date: String) {
                    showTimePickerDialog(activity, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), object : IDialogInterface.OnTimePickListener {
                        override fun onTimePick(hour: Int, minute: Int) {
                            dt.setMillis(TimeUtil.millisForDatetime(TimeUtil.ymdhms2Datetime(year, month, day, hour, minute, 0)))
                            l.onDateTimePick(dt)
                        }
                    })
                }
            })
    }

    /** An empty title shows none; the listener gets the item's index and text. */
    fun showBottomSheet(activity: Activity?, items: List<String>, title: String, l: OnSheetItemClickListener) {
        val sheet = BottomSheetDialog(activity ?: return)
        val content = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        if (title.isNotEmpty()) content.addView(TextView(activity).apply { text = title; setPadding(40, 30, 40, 30) })
        content.addView(ListView(activity).apply {
            adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, items)
            setOnItemClickListener { _, _, position, _ -> l.onClick(sheet, position, items[position]) }
        })
        sheet.setContentView(content)
        keep(sheet)
    }
}
