package com.jalravex.fast.frame.fastlib.base

/**
 * Server envelope {success, msg, data}; DefaultObserver sends success to onSuccess, the rest to onFail.
 */
class BaseResponse<out T>(
    val success: Boolean,
    val msg: String?,
    val data: T?
)
