package com.jalravex.fast.frame.fastlib.base

/**
 * Server envelope {success, msg, data}; DefaultObserver sends success to onSuccess, the rest to onFail.
 */
class BaseResponse<out T>(
    val success: Boolean = false,
    val msg: String? = null,
    val data: T? = null
)
