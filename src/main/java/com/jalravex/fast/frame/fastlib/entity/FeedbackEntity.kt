/*
 * A submitted feedback and its reply, each with a time, plus an isState flag defaulting to false.
 */
package com.jalravex.fast.frame.fastlib.entity

class FeedbackEntity {
    var feedbacktime: String? = null
    var feedbackcontent: String? = null
    var submittime: String? = null
    var submitcontent: String? = null
    var isState: Boolean = false
}
