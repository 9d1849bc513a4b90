package com.jalravex.fast.frame.fastlib.entity

class SearchMainEntity {
    var resourcename: String? = null
    var resourcetype: String? = null
}
