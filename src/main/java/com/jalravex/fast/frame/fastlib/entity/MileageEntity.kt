/*
 * Holds one distance as a Double, 0.0 by default.
 */
package com.jalravex.fast.frame.fastlib.entity

class MileageEntity {
    var distance: Double = 0.0
}
