/*
 * One clock record; punchclockresult is an integer defaulting to 0.
 */
package com.jalravex.fast.frame.fastlib.entity

class ClockRecordListEntity {
    var punchclocktime: String? = null
    var cnname: String? = null
    var punchclockresult: Int = 0
}
