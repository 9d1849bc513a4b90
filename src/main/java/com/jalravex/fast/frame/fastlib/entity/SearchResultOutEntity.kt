package com.jalravex.fast.frame.fastlib.entity

/**
 * Resources found near a point; handed as JSON to the map page's addMaritimeResources().
 */
class SearchResultOutEntity {
    var resList: ArrayList<ResListBean>? = null

    class ResListBean {
        var resId: String? = null
        var resourceName: String? = null
        var resourceType: String? = null
        var lon: String? = null
        var lat: String? = null
        var distance: String? = null
    }
}
