/*
 * A regulation entry: title, release date, issuing org and file path.
 */
package com.jalravex.fast.frame.fastlib.entity

class MaritimeRegulationEntity {
    var title: String? = null
    var releaseDate: String? = null
    var orgName: String? = null
    var filePath: String? = null
}
