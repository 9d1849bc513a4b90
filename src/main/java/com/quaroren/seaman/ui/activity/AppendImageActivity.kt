/*
 * Lets a caller edit up to six image slots held in an AppendImageEntity and get the edited entity
 * back. startForResult puts the entity under the "data" extra and launches with REQUEST_CODE; init
 * reads it into starter, draws the slots and wires the listeners. A picked photo goes through
 * onActivityResult, which previews the local file and hands it to uploadImg, whose success
 * callback writes the server path into the matching imgN field of starter. The confirm button
 * returns starter under "data" with RESULT_OK, so the caller should match REQUEST_CODE and read
 * that extra.
 */
package com.quaroren.seaman.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quaroren.seaman.R
import com.jalravex.fast.frame.fastlib.base.BaseActivity
import com.jalravex.fast.frame.fastlib.base.BaseResponse
import com.jalravex.fast.frame.fastlib.entity.AppendImageEntity
import com.jalravex.fast.frame.fastlib.entity.UploadEntity
import com.jalravex.fast.frame.fastlib.retrofit.DefaultObserver
import com.jalravex.fast.frame.fastlib.util.PhotoUtil
import com.jalravex.fast.frame.fastlib.util.UploadUtil
import com.jalravex.fast.frame.fastlib.util.load.ImageLoader

import com.orhanobut.logger.Logger

import kotlin.properties.Delegates

import timber.log.Timber

class AppendImageActivity : BaseActivity() {

    companion object {
        /**
         * Each IMG_n code is 1999 + n, so the slot codes run 2000 to 2005; they are listed out of
         * order, but the values are what pair a code with its slot.
         */
        const val REQUEST_CODE_IMG_3 = 2002
        const val REQUEST_CODE_IMG_1 = 2000
        const val REQUEST_CODE_IMG_2 = 2001
        const val REQUEST_CODE_IMG_5 = 2004
        const val REQUEST_CODE_IMG_4 = 2003
        const val REQUEST_CODE_IMG_6 = 2005
        const val REQUEST_CODE = 10000  //启动类标识符

        /**
         * The result is delivered to this activity's onActivityResult with REQUEST_CODE.
         */
        fun startForResult(activity: Activity, starter: AppendImageEntity) {
            val intent = Intent(activity, AppendImageActivity::class.java)
            intent.putExtra("data", starter)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * This overload routes the result to the fragment's own onActivityResult instead of its
         * host activity's.
         */
        fun startForResult(fragment: Fragment, starter: AppendImageEntity) {
            val intent = Intent(fragment.context, AppendImageActivity::class.java)
            intent.putExtra("data", starter)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * Reading this before init assigns it throws IllegalStateException, so fillData and
     * initListener must run only after the assignment in init.
     */
    var starter: AppendImageEntity by Delegates.notNull<AppendImageEntity>()

    override fun layoutRes(): Int = R.layout.activity_append_image

    override fun init(saveInstanceState: Bundle?) {
        title = "附加附件"
        // The extra is only present when the activity is launched through startForResult, which is
        // why both overloads write the same "data" key.
        starter = intent.getParcelableExtra("data")
        fillData()
        initListener()
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so each !! only runs on a non-empty value.
     * Clearing the drawable in the else branch makes a slot emptied by clean() stop showing its
     * old image.
     */
    private fun fillData() {
        if (!TextUtils.isEmpty(starter.img1)) {
            ImageLoader.with(context).load(starter.img1!!).into(findViewById(R.id.iv_1))
        } else {
            findViewById<ImageView>(R.id.iv_1).setImageDrawable(null)
        }
        if (!TextUtils.isEmpty(starter.img2)) {
            ImageLoader.with(context).load(starter.img2!!).into(findViewById(R.id.iv_2))
        } else {
            findViewById<ImageView>(R.id.iv_2).setImageDrawable(null)
        }
        if (!TextUtils.isEmpty(starter.img3)) {
            ImageLoader.with(context).load(starter.img3!!).into(findViewById(R.id.iv_3))
        } else {
            findViewById<ImageView>(R.id.iv_3).setImageDrawable(null)
        }
        if (!TextUtils.isEmpty(starter.img4)) {
            ImageLoader.with(context).load(starter.img4!!).into(findViewById(R.id.iv_4))
        } else {
            findViewById<ImageView>(R.id.iv_4).setImageDrawable(null)
        }
        if (!TextUtils.isEmpty(starter.img5)) {
            ImageLoader.with(context).load(starter.img5!!).into(findViewById(R.id.iv_5))
        } else {
            findViewById<ImageView>(R.id.iv_5).setImageDrawable(null)
        }
        if (!TextUtils.isEmpty(starter.img6)) {
            ImageLoader.with(context).load(starter.img6!!).into(findViewById(R.id.iv_6))
        } else {
            findViewById<ImageView>(R.id.iv_6).setImageDrawable(null)
        }
    }

    /**
     * Each row launches the photo picker with its own slot's request code, and the result comes
     * back to onActivityResult below.
     */
    private fun initListener() {
        findViewById<LinearLayout>(R.id.ll_1).setOnClickListener {
            PhotoUtil.pickPhoto(activity, REQUEST_CODE_IMG_1, 1, true)
        }
        findViewById<LinearLayout>(R.id.ll_2).setOnClickListener {
            PhotoUtil.pickPhoto(activity, REQUEST_CODE_IMG_2, 1, true)
        }
        findViewById<LinearLayout>(R.id.ll_3).setOnClickListener {
            PhotoUtil.pickPhoto(activity, REQUEST_CODE_IMG_3, 1, true)
        }
        findViewById<LinearLayout>(R.id.ll_4).setOnClickListener {
            PhotoUtil.pickPhoto(activity, REQUEST_CODE_IMG_4, 1, true)
        }
        findViewById<LinearLayout>(R.id.ll_5).setOnClickListener {
            PhotoUtil.pickPhoto(activity, REQUEST_CODE_IMG_5, 1, true)
        }
        findViewById<LinearLayout>(R.id.ll_6).setOnClickListener {
            PhotoUtil.pickPhoto(activity, REQUEST_CODE_IMG_6, 1, true)
        }
        // clean() changes only the entity, so fillData is called again to redraw the slots from
        // the cleared values.
        findViewById<TextView>(R.id.tv_clean).setOnClickListener {
            starter.clean()
            fillData()
        }
        // The returned entity holds a new photo's path only after that upload's onSuccess has run;
        // the local preview alone does not change starter.
        findViewById<Button>(R.id.btn).setOnClickListener {
            val intent = Intent()
            intent.putExtra("data", starter)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picker closed without a result can deliver null data, and this check skips it before
        // the result code is tested.
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            // Each request code names the slot it fills: IMG_1 fills slot 1, IMG_2 slot 2, and so
            // on to IMG_6 and slot 6. The same pairing must hold here, in initListener and in
            // uploadImg, or a picked photo lands in the wrong slot.
            when (requestCode) {
                // The preview loads the local file path at once, while starter.img1 keeps its
                // previous value until the upload succeeds.
                REQUEST_CODE_IMG_1 ->
                    PhotoUtil.getImgPath(data)
                        .subscribe { ImageLoader.with(context).load(it).into(findViewById(R.id.iv_1));uploadImg(it,requestCode) }
                REQUEST_CODE_IMG_2 -> PhotoUtil
                    .getImgPath(data)
                    .subscribe { uploadImg(it,requestCode);ImageLoader.with(context).load(it).into(findViewById(R.id.iv_2)) }
                REQUEST_CODE_IMG_3 -> PhotoUtil
                    .getImgPath(data)
                    .subscribe { uploadImg(it,requestCode);ImageLoader.with(context).load(it).into(findViewById(R.id.iv_3)) }
                REQUEST_CODE_IMG_4 -> PhotoUtil
                    .getImgPath(data)
                    .subscribe { uploadImg(it,requestCode);ImageLoader.with(context).load(it).into(findViewById(R.id.iv_4)) }
                REQUEST_CODE_IMG_5 -> PhotoUtil
                    .getImgPath(data)
                    .subscribe { uploadImg(it,requestCode);ImageLoader.with(context).load(it).into(findViewById(R.id.iv_5)) }
                REQUEST_CODE_IMG_6 -> PhotoUtil
                    .getImgPath(data)
                    .subscribe { uploadImg(it,requestCode);ImageLoader.with(context).load(it).into(findViewById(R.id.iv_6)) }
                else -> Timber.e(getString(R.string.unknown_response))
            }
        }
    }

    /**
     * requestCode is carried into the observer so the asynchronous success callback knows which
     * field to fill. For example, a photo picked with REQUEST_CODE_IMG_3 (2002) ends with
     * starter.img3 set to the uploaded path.
     */
    private fun uploadImg(path: String, requestCode: Int) {
        UploadUtil.uploadFile(path, activity).subscribe(object :
            DefaultObserver<BaseResponse<ArrayList<UploadEntity>>>(activity) {
            override fun onSuccess(response: BaseResponse<ArrayList<UploadEntity>>) {
                when (requestCode) {
                    // Only the first UploadEntity in the response is read; a null list or a null
                    // path stores "", which fillData then shows as an empty slot.
                    REQUEST_CODE_IMG_1 -> starter.img1 = response.data?.get(0)?.path ?: ""
                    REQUEST_CODE_IMG_2 -> starter.img2 = response.data?.get(0)?.path ?: ""
                    REQUEST_CODE_IMG_3 -> starter.img3 = response.data?.get(0)?.path ?: ""
                    REQUEST_CODE_IMG_4 -> starter.img4 = response.data?.get(0)?.path ?: ""
                    REQUEST_CODE_IMG_5 -> starter.img5 = response.data?.get(0)?.path ?: ""
                    REQUEST_CODE_IMG_6 -> starter.img6 = response.data?.get(0)?.path ?: ""
                    else -> Logger.e(getString(R.string.unknown_response))
                }
            }
        })
    }
}
