/*
 * Full details of one accident report; every field, the coordinates lng and lat included, is a
 * nullable string.
 */
package com.jalravex.fast.frame.fastlib.entity

class AccidentDetailsEntity {
    var accidentTypeName: String? = null
    var reportPerson: String? = null
    var phone: String? = null
    var startTimeStr: String? = null
    var place: String? = null
    var lng: String? = null
    var lat: String? = null
    var causeAccident: String? = null
    var video: String? = null
    var image: String? = null
}
