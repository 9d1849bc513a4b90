/*
 * Holds a single nullable jpgPath string.
 */
package com.jalravex.fast.frame.fastlib.entity

class DeclareDangrousEntity {
    var jpgPath: String? = null
}
