package com.jalravex.fast.frame.fastlib.entity

class UploadEntity {
    var path: String? = null
}
