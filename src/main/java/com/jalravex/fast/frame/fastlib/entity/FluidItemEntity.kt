/*
 * One liquid declaration row in a list; isaudit is an integer defaulting to 0.
 */
package com.jalravex.fast.frame.fastlib.entity

class FluidItemEntity {
    var shipname: String? = null
    var loadingtime: String? = null
    var id: String? = null
    var isaudit: Int = 0
}
