package com.jalravex.fast.frame.fastlib.entity

class ShipChangeHistoryEntity {
    var cnname: String? = null
    var cbsbh: String? = null
    var applytime: String? = null
    var oldvalue: String? = null
    var newvalue: String? = null
    var changetype: String? = null
    var isCheckstate: Boolean = false
    var isCheckresult: Boolean = false
}
