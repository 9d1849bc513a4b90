/*
 * Pairs a name with two integer image ids, the checked one defaulting to 0, and a checked flag
 * that starts false.
 */
package com.quaroren.seaman.entity

/**
 *描述：标题列表实体
 */
class ImageTitleEntity(
    var name: String,
    var imgId: Int,
    val checkedImgId: Int = 0
) {
    var checked: Boolean = false
}
