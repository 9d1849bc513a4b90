/*
 * A punch-clock result flag, false by default, with a nullable list of past punches, each a time
 * and a last-result string.
 */
package com.jalravex.fast.frame.fastlib.entity

class LocationDistanceEntity {
    var isPunchclockResult: Boolean = false
    var punchclockList: ArrayList<PunchclockListBean>? = null

    class PunchclockListBean {
        var punchclockTime: String? = null
        var punchclockResultLast: String? = null
    }
}
