package com.jalravex.fast.frame.fastlib.entity

class TjListStateEntity
