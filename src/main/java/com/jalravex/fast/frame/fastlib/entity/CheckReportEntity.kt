/*
 * A check report of ship, goods, ports, report time and note, all nullable strings.
 */
package com.jalravex.fast.frame.fastlib.entity

class CheckReportEntity {
    var shipname: String? = null
    var goodsname: String? = null
    var startport: String? = null
    var endport: String? = null
    var reporttime: String? = null
    var note: String? = null
}
