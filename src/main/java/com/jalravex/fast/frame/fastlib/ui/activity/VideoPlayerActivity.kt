package com.jalravex.fast.frame.fastlib.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import com.jalravex.fast.frame.fastlib.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.constant.ConstantExtra

class VideoPlayerActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, path: String) {
            activity.startActivity(Intent(activity, VideoPlayerActivity::class.java).putExtra(ConstantExtra.URL, path))
        }
    }

    override fun layoutRes() = R.layout.activity_video_player

    override fun init(savedInstanceState: Bundle?) {
        val vv = findViewById<VideoView>(R.id.vv)
        vv.setMediaController(MediaController(this))
        vv.setVideoURI(Uri.parse(intent.getStringExtra(ConstantExtra.URL)))
        vv.start()
    }
}
