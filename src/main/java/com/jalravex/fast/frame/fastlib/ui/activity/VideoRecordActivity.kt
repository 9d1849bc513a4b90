package com.jalravex.fast.frame.fastlib.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.jalravex.fast.frame.fastlib.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.constant.ConstantExtra
import java.io.File

/**
 * Records through the system camera (at most maxLength seconds) into the app's movies folder and
 * returns the file path under "data".
 */
class VideoRecordActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, maxLength: Int, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, VideoRecordActivity::class.java).putExtra(ConstantExtra.DATA, maxLength), requestCode)
        }
    }

    private lateinit var file: File

    override fun layoutRes() = R.layout.activity_video_record

    override fun init(savedInstanceState: Bundle?) {
        file = File(savedInstanceState?.getString(ConstantExtra.URL)
            ?: File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VID_${System.currentTimeMillis()}.mp4").path)
        if (savedInstanceState != null) return
        startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            .putExtra(MediaStore.EXTRA_DURATION_LIMIT, intent.getIntExtra(ConstantExtra.DATA, 0))
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, ConstantExtra.AUTHORITY, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ConstantExtra.URL, file.path)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) setResult(Activity.RESULT_OK, Intent().putExtra(ConstantExtra.DATA, file.path))
        finish()
    }
}
