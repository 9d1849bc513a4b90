package com.jalravex.fast.frame.fastlib.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

object PhoneUtil {

    fun diallingPhone(phone: String, activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }
}
