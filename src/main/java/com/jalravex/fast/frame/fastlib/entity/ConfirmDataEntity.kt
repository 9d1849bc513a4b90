/*
 * A checkType label with its isIsCheck flag, false by default.
 */
package com.jalravex.fast.frame.fastlib.entity

class ConfirmDataEntity {
    var checkType: String? = null
    var isIsCheck: Boolean = false
}
