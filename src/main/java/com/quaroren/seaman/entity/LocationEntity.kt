/*
 * Carries two required double coordinates plus optional province, city, region and address
 * strings, and is Serializable so it can be passed whole.
 */
package com.quaroren.seaman.entity

import java.io.Serializable

class LocationEntity(
    var lon: Double,
    var lat: Double
) : Serializable {
    var province: String? = null
    var city:String? = null
    var region: String? = null
    var address: String? = null
}
