package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class SeamanIdConfirmEntity : Serializable {
    var sfzhm: String? = null
    var xm: String? = null
    var srzymc: String? = null
    var srzy: String? = null
    var srdjmc: String? = null
    var srdj: String? = null
    var srzwmc: String? = null
    var srzw: String? = null
    var zshm: String? = null
    var qfjg: String? = null
    var qfrq: String? = null
    var jzrq: String? = null
}
