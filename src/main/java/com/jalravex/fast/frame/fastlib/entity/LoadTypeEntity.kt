/*
 * A load type holding only a non-nullable name, empty by default.
 */
package com.jalravex.fast.frame.fastlib.entity

class LoadTypeEntity {
    var name: String = ""
}
