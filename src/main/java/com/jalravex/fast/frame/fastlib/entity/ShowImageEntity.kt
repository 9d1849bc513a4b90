package com.jalravex.fast.frame.fastlib.entity

import java.io.Serializable

class ShowImageEntity(val path: String) : Serializable
