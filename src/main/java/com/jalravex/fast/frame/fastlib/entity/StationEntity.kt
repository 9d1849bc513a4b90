package com.jalravex.fast.frame.fastlib.entity

class StationEntity {
    var id: String? = null
    var workingDay: String? = null
    var workingHours: String? = null
    var name: String = ""
}
