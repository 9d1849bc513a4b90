/*
 * Reference data for one dangerous substance: names and code, specification, properties, and the
 * emergency and leakage handling texts, all nullable strings.
 */
package com.jalravex.fast.frame.fastlib.entity

class DangerousDataQueryEntity {
    var name: String? = null
    var code: String? = null
    var anothername: String? = null
    var englishname: String? = null
    var specification: String? = null
    var phycheproperties: String? = null
    var dangerousfeature: String? = null
    var emergencydealmethod: String? = null
    var leakagedealmethod: String? = null
}
