package com.jalravex.fast.frame.fastlib.entity

class VerifyStationEntity {
    var isIsWorkStation: Boolean = false
}
