/*
 * A goods line of name, packing category and count, all nullable strings; Serializable.
 */
package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class GoodsDataEntity : Serializable {
    var nameDesc: String? = null
    var packingCategory: String? = null
    var num: String? = null
}
