/*
 * One clock-in row of ship name and time; shipId is non-nullable and empty by default.
 */
package com.jalravex.fast.frame.fastlib.entity

class ClockInVerificationListEntity {
    var shipName: String? = null
    var punchclockTime: String? = null
    var shipId: String = ""
}
