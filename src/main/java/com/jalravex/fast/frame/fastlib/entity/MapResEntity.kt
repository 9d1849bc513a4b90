/*
 * A nullable list of dicHszyClassList rows, each a tablename with its tablecomment.
 */
package com.jalravex.fast.frame.fastlib.entity

class MapResEntity {
    var dicHszyClassList: ArrayList<DicHszyClassListBean>? = null

    class DicHszyClassListBean {
        var tablename: String? = null
        var tablecomment: String? = null
    }
}
