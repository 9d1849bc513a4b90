package com.jalravex.fast.frame.fastlib.entity

class TJRemindEntity {
    var shipName: String? = null
    var cbsbh: String? = null
    var currentTestTime: String? = null
    var expirDays: String? = null
    var isIsCheck: Boolean = false
    var isIsApply: Boolean = false
    var shipId: String = ""
}
