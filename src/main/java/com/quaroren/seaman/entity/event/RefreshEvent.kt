/*
 * Wraps an integer code; RefreshCode lists the known values 2001 to 2005, so senders and receivers
 * compare against shared constants.
 */
package com.quaroren.seaman.entity.event

class RefreshEvent(val code: Int) {
    object RefreshCode {
        const val INFO_PUBLISH = 2001 //信息发布
        const val ADD_ACCIDENT = 2002 //添加事故
        const val ADD_NEW_SHIP = 2003 //新增船舶
        const val CHECK_REPORT = 2004 //已审报告
        const val FEEDBACK = 2005 //反馈界面
    }
}
