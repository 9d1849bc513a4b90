package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class PortEntity : Serializable {
    var name: String? = null
    var id: String? = null
    var identifier: String? = null
    var permitdangerouschemicals: String? = null
}
