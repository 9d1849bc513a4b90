/*
 * Shows a zoomable preview of an image loaded from the URL in the "data" extra and reports the
 * user's decision to the launching fragment under request code SHOW_SIGN. Confirming sets
 * RESULT_OK and finishes. Cancelling finishes without setting a result here.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Button
import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.constant.ConstantCode
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import timber.log.Timber

class ShowSignResultActivity : BaseActivity() {
    companion object {
        fun start(fragment: Fragment, imgUrl: String) {
            val intent = Intent(fragment.context, ShowSignResultActivity::class.java)
            intent.putExtra("data", imgUrl)
            fragment.startActivityForResult(intent, ConstantCode.SHOW_SIGN)
        }
    }
    override fun init(saveInstanceState: Bundle?) {
        title = "申报单预览"

        val imgUrl = intent.getStringExtra("data")
        ImageLoader.with(context)
                .load(imgUrl)
                .into(findViewById<ImageViewTouch>(R.id.iv))
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            Timber.e("这里点击")
            // The returned Intent carries no extras, so only the result code tells the caller that
            // the preview was confirmed.
            setResult(Activity.RESULT_OK,Intent())
            finish()
        }
    }

    override fun layoutRes(): Int {
        return R.layout.activity_show_sign_result
    }


}
