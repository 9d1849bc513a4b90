/*
 * Gathers the request codes passed to startActivityForResult, so a result handler can tell which
 * picker or screen answered. The values run consecutively from 1000 to 1018, and each one is
 * distinct.
 */
package com.jalravex.fast.frame.fastlib.constant

/**
 * startActivityForResult 请求头
 */
object ConstantCode {

    /**
     * 危险品下拉选择:固体
     */
    const val DANGEROUS_SOLID = 1000

    /**
     * 危险品下拉选择:液体
     */
    const val DANGEROUS_FLUID = 1001

    /**
     * This code has no doc note of its own. Like every code here, it must stay unique, because a
     * result handler tells callers apart only by this number.
     */
    const val INPUT_SHIP = 1002

    /**
     * 审核信息输入货名下拉选择
     */
    const val INPUT_GOODS_DATA = 1003

    /**
     * 审核信息下一港下拉选择
     */
    const val INPUT_PORT = 1004

    /**
     * 图片选择
     */
    const val PICKER_PHOTO = 1005

    /**
     * 货物名称选择
     */
    const val INPUT_GOODS_NAME = 1006

    /**
     * 货物类型选择
     */
    const val INPUT_GOODS_TYPE = 1007

    /**
     * 货物重量选择
     */
    const val INPUT_GOODS_NUM = 1008

    /**
     * 液体类型:水
     */
    const val FLUID_WATER = 1009

    /**
     * 视频图片选择
     */
    const val PICKER_VIDEO = 1010

    /**
     * 音频选择
     */
    const val PICKER_AUDIO = 1011

    /**
     * 选择空间地址
     */
    const val SELECT_POINT = 1012

    /**
     * 签字
     */
    const val SIGN = 1013

    /**
     * 展示签字
     */
    const val SHOW_SIGN = 1014

    /**
     * 目的港选择
     */
    const val HOME_PORT = 1015


    /**
     * 船舶类型
     */
    const val SHIP_TYPE = 1016

    /**
     * 录视频
     */
    const val TAKE_VIDEO = 1017

    /**
     * 播放选择地址
     */
    const val LOCATION_LOOPER = 1018
}
