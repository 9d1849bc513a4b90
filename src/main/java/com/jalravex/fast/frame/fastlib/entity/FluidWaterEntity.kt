/*
 * A water row of a declaration, with a position defaulting to 0; Serializable, so it can travel in
 * an Intent extra.
 */
package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class FluidWaterEntity(var position: Int = 0) : Serializable {
    var tankNo: String? = null
    var waterType: String? = null
    var number: String? = null
    var cargoTank: String? = null
    var remark: String? = null
}
