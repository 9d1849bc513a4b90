package com.jalravex.fast.frame.fastlib.entity

/**
 * A friend (group row) with the ships they share (child rows).
 */
class MyFriendEntity {
    var crewname: String? = null
    var phonenum: String? = null
    var shipList: ArrayList<ShipListBean>? = null

    class ShipListBean {
        var shipId: String = ""
        var shipName: String? = null
    }
}
