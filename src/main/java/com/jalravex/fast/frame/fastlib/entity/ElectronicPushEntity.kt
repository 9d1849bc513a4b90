/*
 * One pushed message: ship, rule, cbsbh, content and send time, all nullable strings.
 */
package com.jalravex.fast.frame.fastlib.entity

class ElectronicPushEntity {
    var shipname: String? = null
    var rulename: String? = null
    var cbsbh: String? = null
    var msgcontent: String? = null
    var sendtime: String? = null
}
