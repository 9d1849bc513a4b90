package com.jalravex.fast.frame.fastlib.entity

class WeatherEntity {
    var citynm: String? = null
    var weather: String? = null
    var temperature: String? = null
    var wind: String? = null
    var humidity: String? = null
}
