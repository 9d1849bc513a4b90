/*
 * One accident row of a list; id is non-nullable and defaults to an empty string.
 */
package com.jalravex.fast.frame.fastlib.entity

class AccidentListEntity {
    var accidentTypeName: String? = null
    var reportPerson: String? = null
    var startTimeStr: String? = null
    var place: String? = null
    var id: String = ""
}
