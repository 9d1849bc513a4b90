package com.jalravex.fast.frame.fastlib.entity

class SolidItemEntity {
    var shipname: String? = null
    var loadingtime: String? = null
    var isaudit: Int = 0
    var id: String = ""
}
