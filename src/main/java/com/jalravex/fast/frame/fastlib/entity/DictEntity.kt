/*
 * A dictionary entry with nullable code and sdId; name is non-nullable and empty by default.
 */
package com.jalravex.fast.frame.fastlib.entity

class DictEntity {
    var code: String? = null
    var sdId: String? = null
    var name: String = ""
}
