package com.jalravex.fast.frame.fastlib.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Months are 1-based everywhere (January = 1), in and out.
 */
object TimeUtil {

    private const val DATE = "yyyy-MM-dd"
    private const val DATETIME = "yyyy-MM-dd HH:mm:ss"

    private fun now(field: Int) = Calendar.getInstance().get(field)

    private fun format(pattern: String, millis: Long): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))

    fun currentYear() = now(Calendar.YEAR)

    fun currentMonth() = now(Calendar.MONTH) + 1

    fun currentDay() = now(Calendar.DAY_OF_MONTH)

    fun currentHour() = now(Calendar.HOUR_OF_DAY)

    fun currentMinute() = now(Calendar.MINUTE)

    fun currentSecond() = now(Calendar.SECOND)

    fun currentTimeMillis() = System.currentTimeMillis()

    fun currentDate() = format(DATE, currentTimeMillis())

    fun currentDatetime() = format(DATETIME, currentTimeMillis())

    fun currentTime() = format("HH:mm:ss", currentTimeMillis())

    fun dateForTimeMillis(millis: Long) = format(DATE, millis)

    fun millisForDatetime(datetime: String): Long = SimpleDateFormat(DATETIME, Locale.getDefault()).parse(datetime)!!.time

    fun ymdhms2Datetime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): String =
        String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second)
}
