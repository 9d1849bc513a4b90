/*
 * Supplies fixed accident-type labels as a new array on each call; the second list prepends an
 * "all" entry, so its indexes are shifted by one.
 */
package com.quaroren.seaman.model

object AccidentModel {
     fun getAccidentTypeList(): Array<String> {//事故类型
            return arrayOf("碰撞事故", "搁浅事故", "触损事故", "浪损事故", "火灾,爆炸事故", "风灾事故", "自沉事故", "触礁事故","其他")
    }
    fun getAccidentTypeListAndAll(): Array<String> {//事故类型 含全部
        return arrayOf("全部","碰撞事故", "搁浅事故", "触损事故", "浪损事故", "火灾,爆炸事故", "风灾事故", "自沉事故", "触礁事故","其他")
    }
}
