/*
 * A shipId with its isIsSelect flag, false by default.
 */
package com.jalravex.fast.frame.fastlib.entity

class DefaultShipEntity {
    var shipId: String? = null
    var isIsSelect: Boolean = false
}
