/*
 * Pairs a busyIndex string with the isIsBusyIndex flag, false by default.
 */
package com.jalravex.fast.frame.fastlib.entity

class BusyIndexEntity {
    var busyIndex: String? = null
    var isIsBusyIndex: Boolean = false
}
