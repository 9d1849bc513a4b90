package com.jalravex.fast.frame.fastlib.entity

class TJListEntity {
    var shipname: String? = null
    var applytime: String? = null
    var showState: String? = null
    var isShowState: Boolean = false
    var id: String = ""
}
