package com.jalravex.fast.frame.fastlib.entity

class RefuelRecordEntity {
    var shipname: String? = null
    var createtime: String? = null
    var refuelingtime: String? = null
    var refuelingplace: String? = null
    var totalamount: String? = null
    var createuser: String? = null
}
