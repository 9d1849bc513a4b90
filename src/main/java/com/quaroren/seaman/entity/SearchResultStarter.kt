/*
 * Serializable holder of a required search string and an optional data type, null by default.
 */
package com.quaroren.seaman.entity

import java.io.Serializable

class SearchResultStarter(
    var searchData: String,
    var dataType:String? = null
) : Serializable {
}
