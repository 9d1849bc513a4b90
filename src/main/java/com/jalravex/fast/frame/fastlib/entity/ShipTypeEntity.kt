package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class ShipTypeEntity : Serializable {
    var bigTypeName: String? = null
    var smallTypeName: String? = null
    var smallTypeCode: String? = null
}
