/*
 * One maintenance record: ship, created and sent times, repair shop, cost and sender, all nullable
 * strings.
 */
package com.jalravex.fast.frame.fastlib.entity

class MaintainRecordEntity {
    var shipname: String? = null
    var createtime: String? = null
    var sendtime: String? = null
    var repairshop: String? = null
    var repaircost: String? = null
    var sendperson: String? = null
}
