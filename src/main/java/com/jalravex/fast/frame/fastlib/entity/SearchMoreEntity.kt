package com.jalravex.fast.frame.fastlib.entity

class SearchMoreEntity(val name: String, val imgRes: Int)
