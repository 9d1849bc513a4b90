/*
 * A port item with two name strings and a code, all nullable; Serializable.
 */
package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class HomePortEntity : Serializable {
    var itemNameCn: String? = null
    var itemNameEn: String? = null
    var code: String? = null
}
