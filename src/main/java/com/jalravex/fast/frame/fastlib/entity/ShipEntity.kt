package com.jalravex.fast.frame.fastlib.entity

class ShipEntity {
    var cbsbh: String? = null
    var shipowner: String? = null
    var cnname: String? = null
    var shipid: String = ""
}
