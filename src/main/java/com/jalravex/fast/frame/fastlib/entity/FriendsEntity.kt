package com.jalravex.fast.frame.fastlib.entity

import com.google.gson.annotations.SerializedName

/**
 * Returned unwrapped by Api.friends(): its own envelope, with the same keys as BaseResponse.
 */
class FriendsEntity {
    @SerializedName("success")
    var isSuccess: Boolean = false
    var msg: String? = null
    var data: ArrayList<DataBean>? = null
    var waitList: ArrayList<DataBean> = ArrayList()

    class DataBean {
        var crewname: String? = null
        var phonenum: String? = null
        var scuid: String? = null
        var scufid: String? = null
        var isFriend: Boolean = true
    }
}
