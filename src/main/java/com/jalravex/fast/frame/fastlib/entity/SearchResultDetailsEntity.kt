package com.jalravex.fast.frame.fastlib.entity

class SearchResultDetailsEntity {
    var resourceName: String? = null
    var resourceType: String? = null
    var lon: String? = null
    var lat: String? = null
    var distance: String? = null
    var description: String? = null
}
