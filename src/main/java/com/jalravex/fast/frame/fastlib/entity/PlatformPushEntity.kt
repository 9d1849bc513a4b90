/*
 * One platform message: ship, sender, cbsbh, content and send time, all nullable strings.
 */
package com.jalravex.fast.frame.fastlib.entity

class PlatformPushEntity {
    var shipname: String? = null
    var sendusername: String? = null
    var cbsbh: String? = null
    var msgcontent: String? = null
    var sendtime: String? = null
}
