/*
 * Details of one published notice; the three val fields can't be reassigned from Kotlin, so they
 * stay null unless written directly into the fields.
 */
package com.jalravex.fast.frame.fastlib.entity

class InfoPublishDetailsEntity {
    val startDate: String? = null
    val endDate: String? = null
    val pictureAddr: String? = null
    var releaseUser: String? = null
    var linkPhone: String? = null
    var detailedDescription: String? = null
    var messageTitle: String? = null
}
