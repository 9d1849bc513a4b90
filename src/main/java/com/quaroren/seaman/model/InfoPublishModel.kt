/*
 * Provides fixed information-type labels; the property builds a new array on every read, and the
 * "all" variant prepends one entry, shifting indexes by one.
 */
package com.quaroren.seaman.model

object InfoPublishModel {
    val infoTypeList: Array<String>
        get() = arrayOf("招聘", "求职", "出租船舶", "寻找船舶", "货物运输", "货物托运", "船舶出售", "船舶购买")
    fun getInfoTypeListAndAll(): Array<String> {
        return arrayOf("全部","招聘", "求职", "出租船舶", "寻找船舶", "货物运输", "货物托运", "船舶出售", "船舶购买")
    }
}
