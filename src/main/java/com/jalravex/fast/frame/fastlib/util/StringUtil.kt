package com.jalravex.fast.frame.fastlib.util

import java.math.BigDecimal
import java.math.RoundingMode

object StringUtil {

    /** Amount with two decimals, e.g. 12.5 -> "12.50". */
    fun getLimitStr(value: Double): String = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()

    fun getMileage(distance: Double): String = getLimitStr(distance)
}
