package com.jalravex.fast.frame.fastlib.entity

class VersionEntity {
    var appVersion: String? = null
    var appExplain: String? = null
    var appUrl: String? = null
}
