/*
 * Holds two nullable strings, path and url, both null until assigned.
 */
package com.quaroren.seaman.entity

class ImageEntity {
    var path: String? = null
    var url: String? = null
}
