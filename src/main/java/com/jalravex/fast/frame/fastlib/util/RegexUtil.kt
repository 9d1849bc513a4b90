package com.jalravex.fast.frame.fastlib.util

object RegexUtil {

    /** Landline: optional area code (0 + 2-3 digits, optional "-"), then 7-8 digits. */
    fun checkPhone(s: String) = Regex("^(0\\d{2,3}-?)?\\d{7,8}$").matches(s)

    fun checkMobile(s: String) = Regex("^1\\d{10}$").matches(s)

    fun checkEmail(s: String) = Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$").matches(s)
}
