/*
 * One page of list results: the items plus page and pages numbers.
 */
package com.jalravex.fast.frame.fastlib.base

class BaseListResponse<T> {
    var items: ArrayList<T>? = null
    var page: Int? = null
    var pages: Int? = null
}
