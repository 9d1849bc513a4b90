/*
 * One notice row of a list; guid is non-nullable and defaults to an empty string.
 */
package com.jalravex.fast.frame.fastlib.entity

class InfoPublishItemEntity {
    var messageTypeName: String? = null
    var releaseDate: String? = null
    var releaseUser: String? = null
    var pictureAddr: String? = null
    var guid: String = ""
}
