package com.jalravex.fast.frame.fastlib.entity

/**
 * One point of a ship's track, handed as JSON to the map page's historyTrack().
 */
class TrackQueryEntity {
    var lon: Double = 0.0
    var lat: Double = 0.0
    var time: String? = null
}
